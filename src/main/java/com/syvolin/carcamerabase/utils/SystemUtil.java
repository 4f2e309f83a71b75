/*
 * Turns any value into log text, passing arrays to ArrayUtil and everything else to toString.
 */
package com.syvolin.carcamerabase.utils;

/**
 * Text of any object for the log: "null", an array's elements, or toString.
 */
public class SystemUtil {

    public static String objectToString(Object object) {
        if (object == null) {
            return "null";
        }
        if (ArrayUtil.isArray(object)) {
            return ArrayUtil.traverseArray(object);
        }
        return object.toString();
    }
}
