/*
 * Runs once per process before any screen opens. It readies the two preference stores, the Realm
 * database, the app config, the UI helpers and the Wi-Fi helper, and registers the network-change
 * receiver. It then starts the community SDK with the user manager and hands the stored user's
 * token and token secret to the mirror API source. Screens read these singletons later, so each
 * one must be set up here before first use.
 */
package com.syvolin.car.camera;

import android.app.Application;

import com.syvolin.car.camera.config.AppConfig;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.receiver.NetworkChangeReceiver;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.YiSnsSdk;

/**
 * Start-up work the screens rely on: settings, the device store and the region config.
 */
public class CarCameraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.getInstance().init(this);
        ConfigPreferenceUtil.getInstance().init(this);
        RealmHelper.config(this);
        AppConfig.init(this);
        UIUtils.init(this);
        WifiHelper.initInstance(this);
        NetworkChangeReceiver.register(this);
        YiSnsSdk.init(this, UserManager.getInstance());
        MirrorAPISourceData.getInstance().init(UserManager.getInstance().getUser().getToken(), UserManager.getInstance().getUser().getToken_secret());
    }
}
