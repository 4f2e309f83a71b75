/*
 * Drives the connection flow to a dashcam over its Wi-Fi. It opens the camera stream, switches the
 * camera mode, fetches camera info and settings, and then records the device in Realm before
 * reporting success. Each step does its network work on the io scheduler, returns to the main
 * thread and rechecks view.isActive() before touching the view, and failures become numbered
 * error-page states. changeMode schedules getCameraInfo two seconds later through the Handler, and
 * getCameraInfo passes a successful result to getSettingSuccess. Every Rx subscription is
 * registered with CompositeSubscriptionHelper under this presenter, and unsubscribe clears only
 * pending Handler callbacks.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.FraWifiConnectConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import io.realm.Realm;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FraWifiConnectPresenter implements FraWifiConnectConstract.Presenter {
    private static final String TAG = "FraWifiConnectPresenter";
    private final FraWifiConnectConstract.View view;
    /**
     * Holds the delayed getCameraInfo call. The no-argument Handler binds to the constructing
     * thread's Looper, so the presenter must be built on a thread that has one.
     */
    private Handler handler = new Handler();

    public FraWifiConnectPresenter(FraWifiConnectConstract.View view) {
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Passing null removes every pending callback and message, so a getCameraInfo still
        // waiting out changeMode's two-second delay will not run.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void openCameraStream() {
        L.d("FraWifiConnectPresenter openCameraStream ");
        if (!view.isActive()) {
            return;
        }
        // Status 0 opens the stream, -240 maps to error state 8, -254 and -25 map to state 9, and
        // any other status maps to state 5.
        Subscription subscription = CameraSourceDataUtil.initCameraSourceData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
                            L.d("FraWifiConnectPresenter openCameraStream  success  cmdResult.status:" + cmdResult.status);
                            if (!view.isActive()) {
                                return;
                            }
                            if (cmdResult.status == 0) {
                                view.openStreamSuccess(cmdResult);
                            } else if (cmdResult.status == -240) {
                                view.updateErrorPageState(8);
                            } else if (cmdResult.status == -254 || cmdResult.status == -25) {
                                view.updateErrorPageState(9);
                            } else {
                                view.updateErrorPageState(5);
                            }
                        }
                        , throwable -> {
                            L.d("FraWifiConnectPresenter openCameraStream  fail" );
                            throwable.printStackTrace();
                            if (!view.isActive()) {
                                return;
                            }
                            // Retry with the QZ source before reporting a failure
                            CompositeSubscriptionHelper.getInstance().addSubscription(this, CameraSourceDataUtil.initQzCameraSourceData().subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
                                L.d("FraWifiConnectPresenter openCameraStream  success  cmdResult.status:" + cmdResult.status);
                                if (!view.isActive()) {
                                    return;
                                }
                                // The QZ result is passed on without checking its status, unlike
                                // the first attempt.
                                view.openStreamSuccess(cmdResult);
                            }, throwable1 -> {
                                L.d("FraWifiConnectPresenter openCameraStream  fail" );
                                throwable1.printStackTrace();
                                if (!view.isActive()) {
                                    return;
                                }
                                // The view gets the failure message only when both sources have
                                // failed.
                                view.openStreamFailure(throwable1.getMessage());
                            }));
                        }
                );

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void changeMode(String mode, String deviceType) {
        if (!view.isActive()) {
            return;
        }
        // Set before the request is sent, so it stays in place even if the mode change later
        // fails.
        CameraStateUtil.getInstance().deviceType = deviceType;
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode(mode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
                    L.d("FraWifiConnectPresenter changeMode  success  cmdResult.status:" + cmdResult.status);
                    // Recorded before the isActive check, so the shared camera state follows the
                    // new mode even after the view has gone.
                    CameraStateUtil.getInstance().currentCameraMode = mode;
                    if (!view.isActive()) {
                        return;
                    }
                    // QZ cameras skip this status handling and go straight to the delayed info
                    // request. For other cameras, 0 sets the SD status to true and -13 or -23 set
                    // it to false, and both continue. -240, -254 and any other status show an
                    // error page and stop the flow.
                    if(!CameraStateUtil.getInstance().isQz()){
                        if (cmdResult.status == 0) {
                            CameraStateUtil.getInstance().getCameraInfo().setSdStatus(true);
                        } else if (cmdResult.status == -13  || cmdResult.status == -23) {
                            CameraStateUtil.getInstance().getCameraInfo().setSdStatus(false);
                        } else if (cmdResult.status == -240  ) {
                            view.updateErrorPageState(8);
                            return;
                        } else if (cmdResult.status == -254 ) {
                            view.updateErrorPageState(9);
                            return;
                        } else if (cmdResult.status == -25 ) {
                            view.updateErrorPageState(6);
                            return;
                        }else {
                            view.updateErrorPageState(6);
                            return;
                        }
                    }
                    // The info request waits 2000 ms, and unsubscribe cancels it if it is still
                    // pending.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCameraInfo(deviceType);
                        }
                    }, 2000);
                }, throwable -> {
                    L.d("FraWifiConnectPresenter changeMode  failure");
                    throwable.printStackTrace();
                    if (!view.isActive()) {
                        return;
                    }
                    view.updateErrorPageState(6);
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }


    /**
     * Also entered from changeMode's delayed callback, so the view may have become inactive during
     * the two-second wait.
     */
    public void getCameraInfo(String deviceType) {
        if (!view.isActive()) {
            return;
        }
        Subscription subscription = CameraSourceDataUtil.getSourceData().getCameraInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(cameraInfo ->{
                            L.d("getCameraInfo  cameraInfo.status:" +cameraInfo.status) ;
                            // Settings are processed before the shared camera info is updated.
                            // Device type "C15" replaces the whole stored info object. Other types
                            // copy only status and setting, which keeps fields such as ssidInfo
                            // already held in CameraStateUtil.
                            if (cameraInfo.status == 0 ) {
                                getSettingSuccess(cameraInfo.setting, deviceType);
                                if("C15".equals(deviceType)){
                                    CameraStateUtil.getInstance().setCameraInfo(cameraInfo);
                                }else{
                                    CameraStateUtil.getInstance().getCameraInfo().status = cameraInfo.status;
                                    CameraStateUtil.getInstance().getCameraInfo().setting = cameraInfo.setting;
                                }
                                return;
                            }else if (cameraInfo.status == -240  ) {
                                view.updateErrorPageState(8);
                                return;
                            }else if (cameraInfo.status == -254 ) {
                                view.updateErrorPageState(9);
                                return;
                            }
                            // Any other non-zero status falls through to error state 7.
                            view.updateErrorPageState(7);
                        }, throwable -> {
                            L.d("FraWifiConnectPresenter getSetting  failure  throwable=" + throwable);
                            if (!view.isActive()) {
                                return;
                            }
                            // Connection exceptions are only logged and leave the page as it is,
                            // while other errors show state 7.
                            if(throwable!=null && !throwable.toString().contains("java.net.ConnectException")) {
                                view.updateErrorPageState(7);
                            }
                        }
                );
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * Reset to true before each save and written inside the background transaction. The OnSuccess
     * callback reads it to decide between success and error state 7.
     */
    boolean isSaveRealmSuccess;
    private void getSettingSuccess(final Map<String, String> settings, final String deviceType) {
        L.d("FraWifiConnectPresenter getSetting  success");
        if (!view.isActive()) {
            return;
        }
        // For QZ cameras the supplied map is ignored and Setting keeps its current values.
        if(!"TYPE_QZ".equals(CameraSourceDataUtil.cameraType)){
            Setting.initSettings(settings);
        }
        String devicesn = Setting.getInstance().get("3037");
        // An empty serial, or any serial shorter than 20 characters, is treated as unusable. For
        // example, a 19-character value is replaced.
        if (TextUtils.isEmpty(devicesn) || devicesn.length()<=4 || devicesn.length() < 20 ) {
            L.d("FraWifiConnectPresenter getSetting  success   but devicesn not normal  devicesn:" + devicesn);
            CameraWifi currentWifi=WifiHelper.getInstance().getCurrentCameraWifi();
            if(TextUtils.isEmpty(currentWifi.realmGet$bssid())) {
                view.updateErrorPageState(7);
                return;
            }

            // Build a serial number from the camera's BSSID when the reported one is unusable
            devicesn = "12345678" + currentWifi.realmGet$bssid().replaceAll(":", "");
            // A BSSID of aa:bb:cc:dd:ee:ff becomes 12345678aabbccddeeff, which is 20 characters
            // and passes the check above. It is written back so later Setting reads see the same
            // serial.
            Setting.getInstance().update("3037", devicesn);
        }
        L.d("FraWifiConnectPresenter getSetting  success   devicesn:" +  devicesn);
        Realm realm = RealmHelper.getInstance().getRealm();
        isSaveRealmSuccess  =true;
        // Copied to an effectively final local so the anonymous transaction and its callbacks can
        // capture it.
        final String finalDevicesn = devicesn;
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The serial is the lookup key here and, further down, the primary key passed to
                // createObject.
                CameraDevice cameraDevice =  realm.where(CameraDevice.class).equalTo("deviceSn", finalDevicesn).findFirst();
                CameraWifi cameraWifi =  WifiHelper.getInstance().getCurrentCameraWifi();
                if (cameraDevice == null) {
                    if(cameraWifi!=null) {
                        // If the serial is new but the camera's BSSID already belongs to a stored
                        // device, the transaction returns without writing anything, and OnSuccess
                        // then reports error state 7.
                        CameraDevice cameraDeviceExistMac = realm.where(CameraDevice.class).equalTo("deviceMac", cameraWifi.realmGet$bssid()).findFirst();
                        if (cameraDeviceExistMac != null) {
                            L.d("FraWifiConnectPresenterisSaveRealmSuccess=false return");
                            isSaveRealmSuccess = false;
                            return;
                        }else{
                            isSaveRealmSuccess = true;
                        }
                     }
                    cameraDevice = realm.createObject(CameraDevice.class, finalDevicesn);

                    L.d("FraWifiConnectPresenterexecuteTransactionAsync cameraWifi.ssid="+(cameraWifi == null ? null : cameraWifi.realmGet$ssid()));
                    L.d("FraWifiConnectPresenter,finalDevicesn=" + finalDevicesn);
                    // The nickname suffix is the serial's last four characters, so a serial ending
                    // in eeff gives "<default nick>-eeff". deviceType is used only when the serial
                    // has four characters or fewer.
                    String vendorTemp = deviceType;
                    if (!TextUtils.isEmpty(finalDevicesn)
                            && finalDevicesn.length() > 4 )
                        vendorTemp = finalDevicesn.substring(finalDevicesn.length() - 4);
                    L.d("FraWifiConnectPresenter,tempTag=" + vendorTemp);


                    cameraDevice.realmSet$deviceNick(UIUtils.getString(R.string.default_device_nick_C10) + "-" + vendorTemp);
                }
                // The SSID and password held in the shared camera info overwrite the current
                // camera Wi-Fi's values before they are copied onto the device.
                CameraWifi myCameraWifi = CameraStateUtil.getInstance().getCameraInfo().ssidInfo;
                if(myCameraWifi!=null && cameraWifi!=null) {
                    cameraWifi.realmSet$ssid(myCameraWifi.realmGet$ssid());
                    cameraWifi.realmSet$password(myCameraWifi.realmGet$password());
                    L.d("FraWifiConnectPresenter,cameraWifi.ssid=" + cameraWifi.realmGet$ssid());
                }
                if(cameraWifi!=null) {
                    cameraDevice.realmSet$wifiPsw(cameraWifi.realmGet$password());
                    cameraDevice.realmSet$wifiSsid(cameraWifi.realmGet$ssid());
                    cameraDevice.realmSet$deviceMac(cameraWifi.realmGet$bssid());
                }
                L.d("FraWifiConnectPresenter,cameraDevice.wifiSsid="+ cameraDevice.realmGet$wifiSsid());

                // These fields are set on new and existing devices alike, so every connection
                // refreshes type, firmware setting and owner.
                cameraDevice.realmSet$deviceType(deviceType);
                cameraDevice.realmSet$cameraType("dashcam");

                cameraDevice.realmSet$deviceSwVersion(Setting.getInstance().get("3012"));
                cameraDevice.realmSet$userId(UserManager.getInstance().getUser().getUserid());
                realm.copyToRealmOrUpdate(cameraDevice);
            }
        } , new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if(!view.isActive()){
                    return;
                }
                if(!isSaveRealmSuccess) {
                    L.d("FraWifiConnectPresenter getSetting  fail   because the new add deviceMac is repetitive  ");
                    view.updateErrorPageState(7);
                    return;
                }
                CameraStateUtil.getInstance().isSessionStart = true;
                // Read again from the realm on this thread because the write ran on a background
                // thread. copyFromRealm gives the bus a detached object.
                CameraDevice device =  realm.where(CameraDevice.class).equalTo("deviceSn", finalDevicesn).findFirst();

                L.d("FraWifiConnectPresenter,cameraDevice.wifiSsid=" + device.realmGet$wifiSsid());
                if (device != null) {
                    BusUtil.postEvent(new C1XConnectSuccessEvent(realm.copyFromRealm(device)));
                }
                view.showConnectSuccessView(deviceType);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                L.d("FraWifiConnectPresenter  save realm fail  error:"+error.getMessage());
                if(!view.isActive()){
                    return;
                }
                view.updateErrorPageState(7);
            }
        });

    }

}
