/*
 * Answers fixed app-flavour questions with constant values and checks the device's Android version
 * against Q.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.os.Build;

public class AppUtil {

    public static boolean isPlatformApp() {
        return true;
    }

    public static boolean isChinaApp() {
        return true;
    }

    public static boolean isInternationalApp() {
        return false;
    }

    public static boolean isSupportQ() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return false;
    }

    /**
     * True when the app targets P or lower; otherwise true only on devices below Q. Example:
     * target 29 gives true on API 28 and false on API 29.
     */
    public static boolean isSupportAPkualian(Context context) {
        if (context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.P) {
            return true;
        }
        return !AppUtil.isSupportQ();
    }
}
