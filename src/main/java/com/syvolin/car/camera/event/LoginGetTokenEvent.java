/*
 * UserLoginYiActivity posts it with the Weibo token and LoginFragment.SINA_LONGIN_TYPE as the
 * type.
 */
package com.syvolin.car.camera.event;

/**
 * A third-party sign-in gave its token (or code); mType is the platform's login type.
 */
public class LoginGetTokenEvent {
    public String mToken;
    public String mType;

    public LoginGetTokenEvent(String token, String type) {
        mToken = token;
        mType = type;
    }
}
