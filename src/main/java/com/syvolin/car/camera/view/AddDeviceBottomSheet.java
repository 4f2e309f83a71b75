/*
 * Declares the callbacks through which the device choice reports either a request to add a device
 * or the picked device with its InitAniInfo.
 */
package com.syvolin.car.camera.view;

import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * The choice of a device, or of adding one, from the bottom of the screen; its listener is told
 * which.
 */
public class AddDeviceBottomSheet {

    public interface DeviceListListener {
        void onAddDevice();

        void onDeviceSelect(CameraDevice device, InitAniInfo initAniInfo);
    }
}
