/*
 * Two static calls: registerMiPush registers the app with its Xiaomi app id and key, and
 * registerMiPushUserAccount binds the signed-in user's id as the push account.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvolin.car.camera.base.Constants;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi push: the app registers once the user has agreed to the privacy terms, and the signed-in
 * user's id becomes the push account.
 */
public class MiPushHelper {

    public static void registerMiPush(Context context) {
        MiPushClient.registerPush(context, String.valueOf(Constants.XIAOMI_APP_ID), Constants.XIAOMI_APP_KEY);
    }

    public static void registerMiPushUserAccount(Context context) {
        String userId = UserManager.getInstance().getUser().getUserid();
        // Skipped while the current user has no id.
        if (!TextUtils.isEmpty(userId)) {
            MiPushClient.setUserAccount(context, userId, null);
        }
    }
}
