package com.syvolin.car.camera.event;

/**
 * The phone joined a Wi-Fi network, a camera's or another.
 */
public class WifiConnectedEvent {
}
