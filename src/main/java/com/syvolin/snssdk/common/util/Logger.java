/*
 * Forwards debug messages, with or without a tag, to the inherited d method.
 */
package com.syvolin.snssdk.common.util;

import com.syvolin.carcamerabase.utils.L;

/**
 * The community's debug log, written to the app's log.
 */
public class Logger extends L {

    public static void print(String msg) {
        d(msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }
}
