/*
 * Keeps app and camera settings in the private SharedPreferences file "cache", reached through a
 * lazily created shared instance. init must be called with a Context before any getter or setter,
 * because each one opens the file through that context. String values default to "" and are
 * written with synchronous commit, while boolean flags are written with apply. Camera entries are
 * keyed by fixed names, by a prefix plus serial number, or by the SSID itself.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferenceUtil {

    private static ConfigPreferenceUtil mInstance;

    /**
     * Null until init runs, and any access before that throws NullPointerException. Only the first
     * context passed to init is kept.
     */
    private Context mContext;

    private final String ADAS_IF_SHOW_TIP = "ADAS_IF_SHOW_TIP";
    private final String CAMERA_WIFI_SETTING_CONFIG = "CAMERA_WIFI_SETTING_CONFIG";
    private final String CAMERA_WIFI_BSSID_CONFIG = "CAMERA_WIFI_BSSID_CONFIG";


    public ConfigPreferenceUtil() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ConfigPreferenceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigPreferenceUtil();
        }
        return mInstance;
    }

    public void init(Context context) {
        if (mContext == null) {
            mContext = context;
        }
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public void setConfigSring(String key, String value) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor et = sp.edit();
        et.putString(key, value);
        // commit blocks until the write finishes, unlike the apply calls used for the flags below.
        et.commit();
    }

    public String getConfigSring(String key) {
        SharedPreferences sp = getSharedPreferences();
        // A missing key reads as "".
        return sp.getString(key, "");
    }

    public boolean isShowADASTip() {
        SharedPreferences sp = getSharedPreferences();
        // Defaults to true, so the tip shows until unShowADASTip stores false.
        return sp.getBoolean(ADAS_IF_SHOW_TIP, true);
    }

    public void unShowADASTip() {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(ADAS_IF_SHOW_TIP, false);
        edit.apply();
    }

    public String getLastConnectCameraSN() {
        return getConfigSring("FM_LAST_CONNECT_CAMERA_SN");
    }

    public void setLastConnectCameraSN(String sn) {
        setConfigSring("FM_LAST_CONNECT_CAMERA_SN", sn);
    }

    public String getCameraFirmwareVersion(String sn) {
        // Example: serial "AB12" reads key "FM_LAST_CONNECT_CAMERA_VERSIONAB12", so each camera
        // keeps its own version.
        return getConfigSring("FM_LAST_CONNECT_CAMERA_VERSION"+sn);
    }

    public void setCameraFirmwareVersion(String sn,String version) {
        setConfigSring("FM_LAST_CONNECT_CAMERA_VERSION"+sn, version);
    }

    public void setCameraWifiSettingConfig(boolean flag) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(CAMERA_WIFI_SETTING_CONFIG, flag);
        edit.apply();
    }

    public boolean getCameraWifiSettingConfig() {
        SharedPreferences sp = getSharedPreferences();
        // Defaults to true when never set.
        return sp.getBoolean(CAMERA_WIFI_SETTING_CONFIG, true);
    }

    private String SnToHardwareCode(String SN) {
        // Drops the character at index 5 and keeps indexes 6 to 7, so "ABCDEFGHIJ" becomes
        // "ABCDEGH". It needs at least 8 characters, or substring throws
        // StringIndexOutOfBoundsException.
        return SN.substring(0, 5) + SN.substring(6, 8);
    }

    public void setCameraWifiBssid(String bssid) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(CAMERA_WIFI_BSSID_CONFIG, bssid);
        edit.apply();
    }

    public void setCameraSetPWD(String ssid, boolean flag) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        // The SSID itself is the key, in the same file as the other settings.
        edit.putBoolean(ssid, flag);
        edit.apply();
    }

    public String getCameraWifiBssid() {
        SharedPreferences sp = getSharedPreferences();
        return sp.getString(CAMERA_WIFI_BSSID_CONFIG, "");
    }

    public boolean getCameraSetPWD(String ssid) {
        SharedPreferences sp = getSharedPreferences();
        // An SSID never stored reads as false.
        return sp.getBoolean(ssid, false);
    }
}
