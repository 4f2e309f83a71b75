/*
 * Stand-in for the Xiaomi account OAuth SDK (a sign-in service, not rebuilt): with no Xiaomi
 * account here, an authorization opens nothing and gives no code.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {

    /**
     * Every setter ignores its argument, so nothing set here changes what startGetOAuthCode does.
     */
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
        return new XiaomiOAuthFuture<>();
    }
}
