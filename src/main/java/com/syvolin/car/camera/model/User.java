/*
 * Holds the car service's signed-in user; the id starts empty, so an unset user reads as "" rather
 * than null.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

/**
 * The signed-in user of the car service (an empty id when nobody is signed in). The serial of the
 * device chosen last is kept in the settings, so it outlives the app.
 */
public class User {
    private String userid = "";
    private String token;
    private String token_secret;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getToken_secret() {
        return token_secret;
    }

    /**
     * The serial is kept in the app settings, not in this object, so every User instance sees the
     * same value.
     */
    public String getCurDeviceImei() {
        return PreferenceUtil.getInstance().getString(Constants.KEY_SELECT_DEVICE);
    }

    /**
     * Overwrites the stored serial for all instances at once.
     */
    public void setCurDeviceImei(String deviceSn) {
        PreferenceUtil.getInstance().putString(Constants.KEY_SELECT_DEVICE, deviceSn);
    }
}
