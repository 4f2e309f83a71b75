/*
 * Contract for editing the camera's Wi-Fi name and password: the view holds the two text fields
 * and an error line, and the presenter validates them, sends the change and reports the camera's
 * reply.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.carcamerabase.mvp.BasePresenter;

/**
 * The camera's Wi-Fi name and password screen and its presenter. Visibilities are View's
 * constants (0 visible, 4 invisible).
 */
public interface SSIDInfoSettingConstract {

    interface View {
        boolean isActive();

        void showProgressLoading(int strRes);

        void dismissProgressLoading();

        void setSsidText(String ssid);

        void setSsidSelection(int index);

        void setPsw(String psw);

        String getPsw();

        String getSsid();

        void setTvErrorVisibility(int visibility);

        void setTvErrorText(int strRes);

        /**
         * Receives the camera's reply to the Wi-Fi restart.
         */
        void restartWifiSuccess(CmdResult cmdResult);
    }

    interface Presenter extends BasePresenter {
        boolean checkError();

        void startToChangeWifiSetting();

        boolean isMacAddressCorrect();
    }
}
