package com.syvolin.car.camera.mvp.presenter;

import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.mvp.constract.FraCameraConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FraCameraPresenter implements FraCameraConstract.Presenter {
    /** The camera's mode while its settings are shown (tab 2). */
    static final String MODE_SETTING = "3";

    private final FraCameraConstract.View view;

    public FraCameraPresenter(FraCameraConstract.View view) {
        this.view = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    interface FirmwareService {
        @GET("firmware/latest")
        Observable<Response<FirmwareInfo>> getLatest(@Query("model") String model);
    }

    @Override
    public void checkFirmwareVersion(CameraDevice device) {
        if (device == null) {
            return;
        }
        Subscription subscription = SnsHttpManager.getInstance().getService(FirmwareService.class)
                .getLatest(device.realmGet$deviceType())
                .compose(SnsRetrofitUtil.applySchedulers())
                .subscribe(info -> {
                    String installed = device.realmGet$deviceSwVersion();
                    if (view.isActive() && info.firmwareCode != null
                            && (installed == null || info.firmwareCode.compareTo(installed) > 0)) {
                        view.showNewFirmwareTip(info);
                    }
                }, throwable -> L.e("FraCameraPresenter checkFirmwareVersion failed: " + throwable));
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void changeMode(String mode) {
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode(mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    // The camera's new mode is known before the view posts its events on it;
                    // a recording camera (-25, -254) keeps its mode.
                    if (cmdResult.status != -25 && cmdResult.status != -254) {
                        CameraStateUtil.getInstance().currentCameraMode = mode;
                    }
                    if (view.isActive()) {
                        view.changeModeSucess(mode, cmdResult);
                    }
                }, throwable -> {
                    L.e("FraCameraPresenter changeMode " + mode + " failed: " + throwable);
                    if (view.isActive()) {
                        view.changeModeFail(mode);
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void changeSetting(boolean enter, CameraCallBack callBack) {
        if (!enter) {
            callBack.callBack();
            return;
        }
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode(MODE_SETTING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    if (cmdResult.status == 0) {
                        CameraStateUtil.getInstance().currentCameraMode = MODE_SETTING;
                    }
                }, throwable -> L.e("FraCameraPresenter changeSetting failed: " + throwable));
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void closeCameraStream() {
        // Sent on a thread of its own: the phone leaves the camera right after.
        CameraSourceDataUtil.getSourceData().closeSession().subscribeOn(Schedulers.io())
                .subscribe(cmdResult -> CameraStateUtil.getInstance().isSessionStart = false,
                        throwable -> L.e("FraCameraPresenter closeCameraStream failed: " + throwable));
    }
}
