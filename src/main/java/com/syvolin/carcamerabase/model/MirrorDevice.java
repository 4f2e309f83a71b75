/*
 * Carries one mirror list entry and converts it into a new CameraDevice marked as a car mirror.
 */
package com.syvolin.carcamerabase.model;

/**
 * A car mirror as the mirror API lists it. It is saved locally as a CameraDevice.
 */
public class MirrorDevice {
    private String deviceSn;
    private String deviceNick;
    private String deviceType;
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * MAC, Wi-Fi and software version stay null, and userId is null unless setUserId ran before
     * this call.
     */
    public CameraDevice toCameraDevice() {
        CameraDevice device = new CameraDevice();
        device.realmSet$deviceSn(deviceSn);
        device.realmSet$deviceNick(deviceNick);
        device.realmSet$deviceType(deviceType);
        device.realmSet$cameraType(CameraDevice.CAMERA_TYPE_CARMIRROR);
        device.realmSet$userId(userId);
        return device;
    }
}
