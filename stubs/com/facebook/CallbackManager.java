/*
 * Stand-in for the Facebook SDK's sign-in (a sign-in service, not rebuilt): the login button's
 * callback gets the answer handed on from onActivityResult, whose intent carries the access token
 * as "access_token" (only a test's own call makes one); an answer without it is a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The request code is ignored here, unlike the Facebook SDK, which routes the result by it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || data == null) {
            return false;
        }
        String token = data.getStringExtra("access_token");
        if (token != null && resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
