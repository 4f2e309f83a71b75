/*
 * Stand-in for the Weibo SDK's access token (see sso.SsoHandler).
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;

    public Oauth2AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
