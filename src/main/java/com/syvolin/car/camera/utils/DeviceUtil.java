/*
 * Checks a BSSID string against a strict colon-separated MAC pattern before comparing it with
 * stored camera data: either the current user's saved devices or the last connected camera's
 * BSSID.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.manager.CameraDeviceManager;

import java.util.regex.Pattern;

/**
 * Tells a camera by its Wi-Fi BSSID, for cameras whose network name no longer looks like one.
 */
public class DeviceUtil {
    /**
     * Six two-digit hex groups joined by colons, in either case; dashes or missing separators
     * fail.
     */
    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");

    /**
     * The MAC is well formed and one of the current user's saved cameras has it.
     */
    public static boolean isMacAddressCorrect(String mac) {
        return mac != null && MAC.matcher(mac).matches()
                && CameraDeviceManager.getInstance().findDeviceByDeviceMac(mac) != null;
    }

    /**
     * The MAC is well formed and is the BSSID of the camera last connected.
     */
    public static boolean isMacAddress(String mac) {
        return mac != null && MAC.matcher(mac).matches()
                && mac.equalsIgnoreCase(ConfigPreferenceUtil.getInstance().getCameraWifiBssid());
    }
}
