package com.syvolin.car.camera.event;

/**
 * The user's devices changed (renamed or removed).
 */
public class DeviceEditEvent {
}
