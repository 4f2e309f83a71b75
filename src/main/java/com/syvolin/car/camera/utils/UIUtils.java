/*
 * Keeps the application context for code that has no Context of its own; init must run before any
 * other call, which otherwise meets a null context. The status-notification calls send a start or
 * stop command to NotifyStatusService through startService, as an int extra named cmd.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.Intent;

import com.syvolin.car.camera.service.NotifyStatusService;

/**
 * The application context, its strings, and the camera notification service's start and stop.
 */
public class UIUtils {
    private static Context context;

    public static void init(Context ctx) {
        // The application context is stored, so a passed Activity is not retained.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static void doStartStatusNotify() {
        sendStatusNotify(NotifyStatusService.CMD_START_SOCKET_THREAD);
    }

    public static void doStopStatusNotify() {
        sendStatusNotify(NotifyStatusService.CMD_STOP_SOCKET_THREAD);
    }

    private static void sendStatusNotify(int cmd) {
        context.startService(new Intent(context, NotifyStatusService.class).putExtra("cmd", cmd));
    }
}
