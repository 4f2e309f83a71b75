/*
 * Stand-in for Xiaomi's push SDK (a push service, not rebuilt): with no push service here,
 * registering the app or a user's account delivers nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
    }
}
