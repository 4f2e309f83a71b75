package com.syvolin.car.camera.event;

/**
 * The phone could not add or enable the camera's Wi-Fi network.
 */
public class CameraConnectFailedEvent {
}
