/*
 * Carries the removed CameraDevice in a public field, so subscribers can still read its details
 * after the removal.
 */
package com.syvolin.car.camera.event;

import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * The user removed a device from their devices (a copy of it, as it was).
 */
public class UnbindDevcieEvent {
    public CameraDevice unbindDevice;

    public UnbindDevcieEvent(CameraDevice unbindDevice) {
        this.unbindDevice = unbindDevice;
    }
}
