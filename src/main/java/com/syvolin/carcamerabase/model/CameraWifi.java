/*
 * Holds the SSID, BSSID and password of a camera's network. It is built either empty or with all
 * three values, as CameraDevice.toCameraWifi does.
 */
package com.syvolin.carcamerabase.model;

/**
 * A camera's Wi-Fi network. Read by Gson from the camera's "wifi" info.
 */
public class CameraWifi {
    private String ssid;
    private String bssid;
    private String password;

    /**
     * Leaves every field null until it is set.
     */
    public CameraWifi() {
    }

    public CameraWifi(String ssid, String bssid, String password) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }

    public String realmGet$ssid() {
        return ssid;
    }

    public void realmSet$ssid(String ssid) {
        this.ssid = ssid;
    }

    public String realmGet$bssid() {
        return bssid;
    }

    public void realmSet$bssid(String bssid) {
        this.bssid = bssid;
    }

    public String realmGet$password() {
        return password;
    }

    public void realmSet$password(String password) {
        this.password = password;
    }
}
