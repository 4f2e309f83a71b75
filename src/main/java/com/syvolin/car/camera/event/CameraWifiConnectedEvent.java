/*
 * Carries the WifiInfo of the joined network so listeners can read its details.
 */
package com.syvolin.car.camera.event;

import android.net.wifi.WifiInfo;

/**
 * The phone joined a camera's Wi-Fi network.
 */
public class CameraWifiConnectedEvent {
    public WifiInfo info;

    public CameraWifiConnectedEvent(WifiInfo info) {
        this.info = info;
    }
}
