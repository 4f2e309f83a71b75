package com.syvolin.car.camera.event;

/**
 * The phone lost the camera: its Wi-Fi network went, or the camera ended the session.
 */
public class CameraWifiDisconnectedEvent {
}
