/*
 * A page keeps a device Sn through getDeviceSn and setDeviceSn, and reacts to two notices: its
 * device connecting, and another device becoming current.
 */
package com.syvolin.car.camera.itf;

/**
 * A device's page on the main screen (a dash cam's or a car mirror's), driven by MainFragment.
 */
public interface ICameraFragment {
    String getDeviceSn();

    void setDeviceSn(String deviceSn);

    /**
     * The device connected (or was bound): the page shows it live.
     */
    void onConnectDevice();

    /**
     * The page's device is no longer the current one.
     */
    void onChangeDevice();
}
