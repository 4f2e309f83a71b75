/*
 * Mirrors the reply's nesting: the token sits in tokenData.token and the car service user in
 * carUserInfo.user, so a reply missing either wrapper leaves it null.
 */
package com.syvolin.car.camera.model;

/**
 * The account server's answer to a login: the community session (user id, token, secret) and the
 * car service's user.
 */
public class SnsLoginResult {
    public String userId;
    public TokenData tokenData;
    public String tokenSecret;
    public CarUserInfo carUserInfo;

    public static class TokenData {
        public String token;
    }

    public static class CarUserInfo {
        public User user;
    }
}
