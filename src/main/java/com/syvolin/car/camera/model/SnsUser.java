/*
 * Holds the community session and profile; most fields are write-only here, and only the
 * third-platform flag and the mobile number are read back.
 */
package com.syvolin.car.camera.model;

/**
 * The signed-in user as the community knows them: session and profile (name, avatar, contacts).
 */
public class SnsUser {
    private boolean thirdPlatform;
    private String userid;
    private String token;
    private String tokenSecret;
    private String email;
    private String mobile;
    private String img;
    private String name;

    /**
     * Reads false until setThirdPlatform has been called.
     */
    public boolean isThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(boolean thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * token, tokenSecret and img are left out, so the text never carries the session token, its
     * secret or the avatar.
     */
    @Override
    public String toString() {
        return "SnsUser{userid=" + userid + ", name=" + name + ", email=" + email + ", mobile=" + mobile
                + ", thirdPlatform=" + thirdPlatform + "}";
    }
}
