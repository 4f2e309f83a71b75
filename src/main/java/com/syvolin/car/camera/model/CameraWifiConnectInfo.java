/*
 * Holds one immutable Wi-Fi state; isConnected is true only for 2, so 0, 1 or any unexpected
 * number counts as not connected.
 */
package com.syvolin.car.camera.model;

/**
 * Where the phone stands with the camera's Wi-Fi: 0 disconnected, 1 connecting, 2 connected.
 */
public class CameraWifiConnectInfo {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    public final int state;

    public CameraWifiConnectInfo(int state) {
        this.state = state;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }
}
