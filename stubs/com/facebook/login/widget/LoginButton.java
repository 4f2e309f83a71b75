/*
 * Stand-in for the Facebook SDK's login button (see com.facebook.CallbackManager): a plain button
 * whose callback the manager answers; with no Facebook here, a tap opens nothing.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Permissions are dropped here; the Facebook SDK's button asks for them at login.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(callback);
    }
}
