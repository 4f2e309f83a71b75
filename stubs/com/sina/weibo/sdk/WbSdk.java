/*
 * Stand-in for the Weibo SDK (a sign-in service, not rebuilt): with no Weibo here, installing
 * registers nothing. The sign-in itself is auth.sso.SsoHandler.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo info) {
    }
}
