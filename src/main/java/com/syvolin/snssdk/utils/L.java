package com.syvolin.snssdk.utils;

/**
 * The community's log: the app's.
 */
public class L extends com.syvolin.carcamerabase.utils.L {
}
