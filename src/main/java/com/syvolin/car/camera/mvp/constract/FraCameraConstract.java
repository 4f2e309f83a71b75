/*
 * Contract for the camera home page; the presenter talks to the camera and the web back end off
 * the main thread and calls View only while isActive holds.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.BasePresenter;

/**
 * The camera home page and its presenter: the camera's mode for each tab, its settings mode, the
 * end of its stream, and the firmware check.
 */
public interface FraCameraConstract {

    interface View {
        /**
         * The camera answered the mode change; cmdResult.status tells whether it took it.
         */
        void changeModeSucess(String mode, CmdResult cmdResult);

        /**
         * Called only when the command itself failed, not for a reply carrying a bad status.
         */
        void changeModeFail(String mode);

        /**
         * Called only when the back end offers a firmware code newer than the installed one.
         */
        void showNewFirmwareTip(FirmwareInfo tip);

        void hideNewFirmwareTip();

        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        /**
         * Asks the web back end for the device's newest firmware; a newer one than it runs is
         * shown. A null device is skipped.
         */
        void checkFirmwareVersion(CameraDevice device);

        /**
         * "1" movie, "2" playback.
         */
        void changeMode(String mode);

        /**
         * A C1Z camera enters its settings mode, or leaves it (then callBack sets the tab's mode).
         */
        void changeSetting(boolean enter, CameraCallBack callBack);

        /**
         * Ends the camera session; the view gets no callback.
         */
        void closeCameraStream();
    }
}
