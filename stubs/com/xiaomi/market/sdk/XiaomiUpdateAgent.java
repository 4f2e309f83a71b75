/*
 * Stand-in for the Xiaomi market update SDK (an app store's service, not served): it only reports
 * whether the market holds a newer version of this app than the one installed, and grants no paid
 * or extra rights. The market's answer comes from the web back-end stand-in's update area, whose
 * address is the system property "market.update.url". The result is delivered on the main thread.
 */
package com.xiaomi.market.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class XiaomiUpdateAgent {
    public static final String SERVER_SETTING = "market.update.url";
    private static boolean onlyWifi;
    private static XiaomiUpdateListener listener;

    private static class Answer {
        String code;
        UpdateResponse result;
    }

    public static void setCheckUpdateOnlyWifi(boolean only) {
        onlyWifi = only;
    }

    /** The stand-in never shows its own dialog. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final Context app = context.getApplicationContext();
        final XiaomiUpdateListener target = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            UpdateResponse[] latest = new UpdateResponse[1];
            int status = check(app, latest);
            if (target != null) {
                main.post(() -> target.onUpdateReturned(status, latest[0]));
            }
        }).start();
    }

    private static int check(Context app, UpdateResponse[] latest) {
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return 3;
        }
        if (onlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        int installed;
        try {
            installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 5;
        }
        try {
            // With the property unset, the address starts with "null", new URL fails, and the
            // listener gets status 4.
            URL url = new URL(System.getProperty(SERVER_SETTING) + "?package=" + app.getPackageName());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                Answer answer = new Gson().fromJson(reader, Answer.class);
                if (!"0".equals(answer.code)) {
                    return 4;
                }
                if (answer.result == null || answer.result.versionCode <= installed) {
                    return 1;
                }
                latest[0] = answer.result;
                return 0;
            }
        } catch (Exception e) {
            return 4;
        }
    }
}
