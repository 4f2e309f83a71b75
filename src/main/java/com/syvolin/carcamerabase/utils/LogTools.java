/*
 * Logs an object at debug or error level under the caller's tag, turning it into text first.
 */
package com.syvolin.carcamerabase.utils;

import android.util.Log;

/**
 * Tagged log lines; the message may be any object, arrays included, as SystemUtil prints them.
 */
public class LogTools {

    public static void d(String tag, Object msg) {
        Log.d(tag, SystemUtil.objectToString(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, SystemUtil.objectToString(msg));
    }
}
