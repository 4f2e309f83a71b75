/*
 * Stand-in for the Weibo SDK's sign-in (a sign-in service, not rebuilt): with no Weibo here,
 * authorize opens nothing; the answer comes through authorizeCallBack, handed on from
 * onActivityResult, whose intent carries the access token as "access_token" (only a test's own
 * call makes one); an answer without it is a cancel.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
    }

    /**
     * The request code is ignored here, unlike the Weibo SDK, which answers only its own sign-in
     * request.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null || data == null) {
            return;
        }
        String token = data.getStringExtra("access_token");
        if (token != null && resultCode == Activity.RESULT_OK) {
            listener.onSuccess(new Oauth2AccessToken(token));
        } else {
            listener.cancel();
        }
    }
}
