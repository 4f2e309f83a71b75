/*
 * Loads the Wi-Fi name and password of the current camera into the settings view, checks the
 * user's edits, and sends any change to the camera. subscribe copies the stored CameraDevice whose
 * deviceSn matches the current setting into mCameraDevice. It then fetches the SSID and password
 * from the camera source and writes them to that record. Its completion caches them in
 * nowSSID/nowPsw, which checkError later compares against. startToChangeWifiSetting sends either
 * one combined command or the chain setWifiSsid → setWifiPsw → local save → restartWifi. Each
 * handler after subscribe returns early once the view is inactive, and those requests are
 * registered under this presenter in CompositeSubscriptionHelper.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.SSIDInfoSettingConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.L;

import io.realm.Realm;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SSIDInfoSettingPresenter implements SSIDInfoSettingConstract.Presenter {
    private final SSIDInfoSettingConstract.View view;
    /**
     * Last SSID and password read from the camera in onCompleted; they are null until subscribe
     * completes and act as the baseline for checkError's "no change" test.
     */
    private String nowSSID;
    private String nowPsw;
    /**
     * Detached copy of the stored row, so it can be read and changed after the Realm it came from
     * is closed; stays null when no row matches the serial.
     */
    private CameraDevice mCameraDevice;
    private Context context;

    public SSIDInfoSettingPresenter(SSIDInfoSettingConstract.View view, Context context) {
        // A null view fails here at construction rather than later inside an Rx callback.
        this.view = $Gson$Preconditions.checkNotNull(view);
        this.context = context;

    }

    @Override
    public void subscribe() {
        WifiHelper.getInstance().isCameraWifiConnected(context);
        // The value stored under this key is matched against deviceSn to find the camera's record.
        String deviceSn = Setting.getInstance().get("3037");

        Realm realm = Realm.getDefaultInstance();
        if (realm.where(CameraDevice.class).equalTo("deviceSn", deviceSn).findFirst() != null) {
            CameraDevice dev = realm.where(CameraDevice.class).equalTo("deviceSn", deviceSn).findFirst();

            // copyFromRealm detaches the object; a managed object would stop being usable once the
            // realm is closed just below.
            mCameraDevice = realm.copyFromRealm(dev);

        }
        realm.close();
        // With no stored row, nothing is fetched or shown, and nowSSID/nowPsw stay null.
        if (mCameraDevice == null) {
            return;
        }

        L.d("KESTRELSSIDInfoSettingPresenter subscribe mCameraDevice deviceMac="+mCameraDevice.realmGet$deviceMac()+",wifiSsid="+mCameraDevice.realmGet$wifiSsid()+",deviceSn="+mCameraDevice.realmGet$deviceSn());
        CameraSourceDataUtil.getSourceData().getSSIDPwd()
                .doOnNext(cameraWifi -> {
                    // Qz cameras skip the write, so onCompleted then shows the values already
                    // stored in mCameraDevice rather than the fetched ones.
                    if (!CameraStateUtil.getInstance().isQz()) {
                        // This runs on the io thread, so a Realm instance of its own is opened
                        // instead of reusing the closed one from above.
                        Realm realm1 = Realm.getDefaultInstance();
                        realm1.beginTransaction();
                        try {
                            mCameraDevice.realmSet$wifiSsid(cameraWifi.realmGet$ssid());
                            mCameraDevice.realmSet$wifiPsw(cameraWifi.realmGet$password());
                            // Writes the detached copy back, overwriting the stored row for this
                            // device.
                            realm1.copyToRealmOrUpdate(mCameraDevice);
                            realm1.commitTransaction();
                        } catch (RuntimeException e) {
                            // The open transaction is cancelled before rethrowing, so the error
                            // reaches onError while the realm is still closed in finally.
                            realm1.cancelTransaction();
                            throw e;
                        } finally {
                            realm1.close();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CameraWifi>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        view.showProgressLoading(R.string.camera_wifi_setting_get_wifi_msg);
                    }

                    @Override
                    public void onCompleted() {
                        // Cached even when the view is no longer active, so checkError still has
                        // the latest baseline.
                        nowSSID = mCameraDevice.realmGet$wifiSsid();
                        nowPsw = mCameraDevice.realmGet$wifiPsw();


                        if (!view.isActive()) {
                            return;
                        }


                        view.setSsidText(mCameraDevice.realmGet$wifiSsid());
                        // Puts the cursor at the end of the text, e.g. SSID "MyCam" gives 5 and a
                        // null SSID gives 0.
                        view.setSsidSelection(nowSSID == null ? 0 : nowSSID.length());
                        view.setPsw(nowPsw);
                        view.dismissProgressLoading();


                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nowSSID/nowPsw keep their earlier values, which are null if
                        // nothing was read before.
                        view.dismissProgressLoading();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CameraWifi cameraWifi) {

                    }
                });
    }

    @Override
    public void unsubscribe() {

    }

    /**
     * Last step of the non-C15 change chain: on success it clears the camera Wi-Fi setting flag
     * and hands the result to the view, and on error it only hides the loading indicator.
     */
    public void restartWifi() {
        Subscription subscription = CameraSourceDataUtil.getSourceData().restartWifi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    if (!view.isActive()) {
                        return;
                    }
                    ConfigPreferenceUtil.getInstance().setCameraWifiSettingConfig(false);
                    view.restartWifiSuccess(cmdResult);
                }, throwable -> {
                    if (!view.isActive()) {
                        return;
                    }
                    view.dismissProgressLoading();

                });

        // Registered under this presenter as the key, so the helper can track all of its pending
        // requests together.
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * First step of the chain; the loading indicator shown here stays up through setWifiPsw and
     * restartWifi, and only the error handlers in this class hide it.
     */
    public void setWifiSsid(String newSSID, String newPsw) {
        view.showProgressLoading(R.string.camera_wifi_setting_change_waitting_msg);
        Subscription subscription = CameraSourceDataUtil.getSourceData().setWifiSsid(newSSID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    if (!view.isActive()) {
                        return;
                    }

                    // The password is sent only after the camera accepts the SSID, so an SSID
                    // failure stops the chain.
                    setWifiPsw(newSSID, newPsw);
                }, throwable -> {
                    if (!view.isActive()) {
                        return;
                    }
                    view.dismissProgressLoading();
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    public void setWifiPsw(String newSSID, String newPsw) {
        Subscription subscription = CameraSourceDataUtil.getSourceData().setWifiPsw(newPsw)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    if (!view.isActive()) {
                        return;
                    }

                    // The local record is saved before the restart, so it holds the new values
                    // even if the restart then fails.
                    updateRealmCameraDevice(newSSID, newPsw);

                    restartWifi();
                }, throwable -> {
                    if (!view.isActive()) {
                        return;
                    }

                    view.dismissProgressLoading();
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    private void updateRealmCameraDevice(String newSSID, String newPsw) {
        // With no stored row for this camera there is no local record to update.
        if (mCameraDevice == null) {
            return;
        }
        mCameraDevice.realmSet$wifiPsw(newPsw);
        mCameraDevice.realmSet$wifiSsid(newSSID);
        L.d("KESTREL,updateRealmCameraDevice="+newSSID+",deviceSn="+mCameraDevice.realmGet$deviceSn()+",deviceMac"+mCameraDevice.realmGet$deviceMac());
        RealmHelper.getInstance().saveToRealm(mCameraDevice);
    }

    /**
     * Single-command path: SSID and password go in one request, and success is handled the way
     * restartWifi handles it, without a separate restart call.
     */
    public void setWifiSsidAndPsw(String newSSID, String newPsw) {
        view.showProgressLoading(R.string.camera_wifi_setting_change_waitting_msg);
        Subscription subscription = CameraSourceDataUtil.getSourceData()
                .setWifiSsidAndPsw(newSSID, newPsw)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    if (!view.isActive()) {
                        return;
                    }

                    updateRealmCameraDevice(newSSID, newPsw);

                    ConfigPreferenceUtil.getInstance().setCameraWifiSettingConfig(false);

                    view.restartWifiSuccess(cmdResult);

                }, throwable -> {
                    if (!view.isActive()) {
                        return;
                    }

                    view.dismissProgressLoading();
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }


    @Override
    public boolean checkError() {
        // If either cached value is null or empty, both are reset to "", e.g. SSID "Cam" with a
        // null password is compared as empty SSID and empty password.
        if (TextUtils.isEmpty(nowSSID) || TextUtils.isEmpty(nowPsw)) {
            nowPsw = "";
            nowSSID = "";
        }
        String psw = view.getPsw();
        String ssid = view.getSsid();
        // The no-change check comes first, so unchanged input reports no_change even if it would
        // fail the pattern checks.
        if (nowSSID.equals(ssid) && nowPsw.equals(psw)) {
            view.setTvErrorVisibility(View.VISIBLE);
            view.setTvErrorText(R.string.no_change);
            return false;
        }


        if (!WifiHelper.isPatternSsid(ssid)) {
            view.setTvErrorVisibility(View.VISIBLE);
            view.setTvErrorText(R.string.ssid_not_pat);
            return false;
        }

        if (!WifiHelper.isPatternPsw(psw)) {
            view.setTvErrorVisibility(View.VISIBLE);
            view.setTvErrorText(R.string.password_not_pat);
            return false;
        }


        return true;
    }

    @Override
    public void startToChangeWifiSetting() {
        String psw = view.getPsw();
        String ssid = view.getSsid();

        if (WifiHelper.isPatternPsw(psw) && WifiHelper.isPatternSsid(ssid)) {
            // Invalid input skips the whole block with no error shown.
            view.setTvErrorVisibility(View.INVISIBLE);
            // This is recorded for the device MAC before any command is sent, so it stays set even
            // if the change fails. With no stored row for this camera there is no MAC to record.
            if (mCameraDevice != null) {
                ConfigPreferenceUtil.getInstance().setCameraSetPWD(mCameraDevice.realmGet$deviceMac(), true);
                L.d("startToChangeWifiSetting mCameraDevice.deviceMac="+mCameraDevice.realmGet$deviceMac());
            }
            // C15 cameras take the combined command; all others go through the SSID-then-password
            // chain.
            if (CameraStateUtil.getInstance().isC15()) {
                setWifiSsidAndPsw(ssid, psw);
            } else {
                setWifiSsid(ssid, psw);
            }
        }

    }

    @Override
    public boolean isMacAddressCorrect() {
        // False when no stored row was found; otherwise the MAC format check in DeviceUtil
        // decides.
        return mCameraDevice != null && DeviceUtil.isMacAddressCorrect(mCameraDevice.realmGet$deviceMac());
    }
}
