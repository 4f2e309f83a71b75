/*
 * Carries the pinned camera Network in a public field, so subscribers can route their camera
 * connections over it.
 */
package com.syvolin.car.camera.event;

import android.net.Network;

/**
 * The camera's Wi-Fi network is up and pinned for the camera's traffic.
 */
public class PinnedNetworkAvailableEvent {
    public Network network;

    public PinnedNetworkAvailableEvent(Network network) {
        this.network = network;
    }
}
