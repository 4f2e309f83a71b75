/*
 * Carries the camera that was just connected and saved, as one public device field that readers
 * take directly.
 */
package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * A camera was connected and saved for the current user.
 */
public class C1XConnectSuccessEvent {
    public CameraDevice device;

    public C1XConnectSuccessEvent(CameraDevice device) {
        this.device = device;
    }
}
