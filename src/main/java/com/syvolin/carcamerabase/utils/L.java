/*
 * Thin wrappers over Log.d and Log.e, writing either under the fixed tag CarCamera or under a tag
 * the caller passes.
 */
package com.syvolin.carcamerabase.utils;

import android.util.Log;

/**
 * The app's log: debug and error lines under one tag, or under the caller's tag.
 */
public class L {
    private static final String TAG = "CarCamera";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
