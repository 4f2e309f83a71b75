/*
 * Contract for the connect flow: the presenter opens the camera session and sets its mode for the
 * device type, then reports success, or a failure reason, through View.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.carcamerabase.mvp.BasePresenter;

/**
 * The connect screens and their presenter: open the camera session, set its mode, read its info
 * and save it.
 */
public interface FraWifiConnectConstract {

    interface View {
        boolean isActive();

        void openStreamSuccess(CmdResult cmdResult);

        void openStreamFailure(String reason);

        void updateErrorPageState(int state);

        void showConnectSuccessView(String vendor);
    }

    interface Presenter extends BasePresenter {
        void openCameraStream();

        void changeMode(String mode, String deviceType);
    }
}
