/*
 * Stand-in for the Xiaomi account OAuth SDK (a sign-in service, not rebuilt): an authorization
 * waits for its code, which only a test's own call hands in (XiaomiOAuthFuture.set).
 */
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {
    /** The authorization started last. */
    public static XiaomiOAuthFuture<XiaomiOAuthResults> lastStarted;

    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        return this;
    }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) {
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        lastStarted = new XiaomiOAuthFuture<>();
        return lastStarted;
    }
}
