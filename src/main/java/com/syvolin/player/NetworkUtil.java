/*
 * Holds the camera's network for the player: init stores it and getNetwork hands it back.
 */
package com.syvolin.player;

import android.net.Network;

/**
 * The network the player streams the camera's video over: the camera's Wi-Fi, which has no
 * internet, so the system would not route to it by default.
 */
public class NetworkUtil {
    /**
     * Volatile, so a network stored by init on one thread is seen by a getNetwork call on another.
     */
    private static volatile Network network;

    public static void init(Network cameraNetwork) {
        network = cameraNetwork;
    }

    /**
     * Null until the camera's network is up: the default network is used then.
     */
    public static Network getNetwork() {
        return network;
    }
}
