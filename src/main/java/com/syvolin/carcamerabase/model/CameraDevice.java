/*
 * Stores a user's saved camera or mirror as a Realm record. Its plain fields are read and written
 * through the realmGet$ and realmSet$ pairs. It also checks the camera type and model strings and
 * turns the stored network fields into a CameraWifi. MirrorDevice builds these records with the
 * mirror type already set.
 */
package com.syvolin.carcamerabase.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A camera or car mirror saved for a user. deviceSn is the primary key, so saving a device with a
 * known serial replaces the stored one.
 */
public class CameraDevice extends RealmObject {
    /**
     * cameraType holds one of these two strings; any other value, null included, makes both
     * isDashcam and isCarmirror false.
     */
    public static final String CAMERA_TYPE_DASHCAM = "dashcam";
    public static final String CAMERA_TYPE_CARMIRROR = "carmirror";

    @PrimaryKey
    private String deviceSn;
    private String deviceNick;
    private String deviceMac;
    private String deviceType;
    /**
     * Holds the kind of camera, one of the constants above; deviceType separately holds the model
     * string that isC1Z and isC15 check.
     */
    private String cameraType;
    private String deviceSwVersion;
    private String userId;
    private String wifiSsid;
    private String wifiPsw;

    public String realmGet$deviceSn() {
        return deviceSn;
    }

    public void realmSet$deviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String realmGet$deviceNick() {
        return deviceNick;
    }

    public void realmSet$deviceNick(String deviceNick) {
        this.deviceNick = deviceNick;
    }

    public String realmGet$deviceMac() {
        return deviceMac;
    }

    public void realmSet$deviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String realmGet$deviceType() {
        return deviceType;
    }

    public void realmSet$deviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String realmGet$cameraType() {
        return cameraType;
    }

    public void realmSet$cameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String realmGet$deviceSwVersion() {
        return deviceSwVersion;
    }

    public void realmSet$deviceSwVersion(String deviceSwVersion) {
        this.deviceSwVersion = deviceSwVersion;
    }

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    public String realmGet$wifiSsid() {
        return wifiSsid;
    }

    public void realmSet$wifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String realmGet$wifiPsw() {
        return wifiPsw;
    }

    public void realmSet$wifiPsw(String wifiPsw) {
        this.wifiPsw = wifiPsw;
    }

    public boolean isDashcam() {
        // The constant is the receiver, so a null cameraType gives false instead of throwing.
        return CAMERA_TYPE_DASHCAM.equals(cameraType);
    }

    public boolean isCarmirror() {
        return CAMERA_TYPE_CARMIRROR.equals(cameraType);
    }

    public boolean isC1Z() {
        // Exact, case-sensitive match on deviceType; null gives false.
        return "C1Z".equals(deviceType);
    }

    public boolean isC15() {
        return "C15".equals(deviceType);
    }

    /**
     * The camera's own network: its SSID, its MAC as BSSID and its password.
     */
    public CameraWifi toCameraWifi() {
        // Builds a new object on each call, so changes made to it do not reach this record.
        return new CameraWifi(wifiSsid, deviceMac, wifiPsw);
    }

    @Override
    public String toString() {
        // Leaves out deviceSwVersion and wifiPsw.
        return "CameraDevice{deviceSn=" + deviceSn + ", deviceNick=" + deviceNick + ", deviceMac=" + deviceMac
                + ", deviceType=" + deviceType + ", cameraType=" + cameraType + ", userId=" + userId
                + ", wifiSsid=" + wifiSsid + "}";
    }
}
