package com.syvolin.car.camera.event;

/**
 * The phone left its Wi-Fi network.
 */
public class WifiDisconnectedEvent {
}
