/*
 * Stand-in for the Weibo SDK's sign-in listener (see sso.SsoHandler).
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();
}
