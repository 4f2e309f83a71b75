/*
 * Carries the newly bound device to the listeners on the bus.
 */
package com.syvolin.car.camera.event;

import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * A car mirror was bound to the user's account.
 */
public class C20BindSuccessEvent {
    public CameraDevice cameraDevice;

    public C20BindSuccessEvent(CameraDevice cameraDevice) {
        this.cameraDevice = cameraDevice;
    }
}
