/*
 * Takes the current camera from the device manager, shows its nickname, type and installed
 * version, and asks the firmware service for the newest firmware of that type. Once the answer
 * arrives, it fixes a local file path named after the firmware code. The single button then acts
 * on whether that file exists. If the file is missing, the button downloads it through the
 * progress fragment; if it is present, the button uploads it to the camera over the active
 * session.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.OnFirmwareDownloadedFinishedEvent;
import com.syvolin.car.camera.fragment.VideoClipProgressFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.mvp.presenter.FraCameraPresenter;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The current camera's firmware: its model and installed version, the newest version from the
 * web back end with its notes; the button downloads that firmware to the phone, then, with the
 * camera connected, puts it onto the camera, which updates from it.
 */
public class FirmwareDownloadActivity extends BaseToolbarActivity {
    ImageView ivTitle;
    TextView tvCameraName;
    TextView tvNowVersionNo;
    TextView tvNewVersionNo;
    TextView tvUpgradeContent;
    Button btnDownload;

    private CameraDevice device;
    private File firmwareFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_download);
        ButterKnife.bind(this);
        setTitle(R.string.setting_firmware);
        device = CameraDeviceManager.getInstance().getCurrentDevice();
        tvCameraName.setText(device.realmGet$deviceNick() + " (" + device.realmGet$deviceType() + ")");
        tvNowVersionNo.setText(device.realmGet$deviceSwVersion());
        // The button stays disabled until the firmware info arrives, because firmwareFile is null
        // before that and the click handler reads it.
        btnDownload.setEnabled(false);
        addSubscription(SnsHttpManager.getInstance().getService(FraCameraPresenter.FirmwareService.class)
                .getLatest(device.realmGet$deviceType())
                .compose(SnsRetrofitUtil.applySchedulers())
                .subscribe(info -> {
                    tvNewVersionNo.setText(info.firmwareCode);
                    tvUpgradeContent.setText(info.upgradeContent);
                    // The path is under the app's private files dir: code V2 gives
                    // firmware/V2.bin. A file already there for the same code counts as
                    // downloaded.
                    firmwareFile = new File(getFilesDir(), "firmware/" + info.firmwareCode + ".bin");
                    showButton();
                }, throwable -> {
                    L.e("FirmwareDownloadActivity firmware info failed: " + throwable);
                    getHelper().showMessage(R.string.firmware_info_failed);
                }));
    }

    private void showButton() {
        btnDownload.setEnabled(true);
        // This is called again after a download, so the label switches from download to upload
        // once the file is present.
        btnDownload.setText(firmwareFile.exists() ? R.string.firmware_upload : R.string.firmware_download);
    }

    void onDownloadBtnClick(Button button) {
        if (!firmwareFile.exists()) {
            // The download writes to a sibling .tmp file and is also given the final path. When
            // its callback runs, the finished event is posted and showButton relabels the button.
            VideoClipProgressFragment.download(this, SnsHttpManager.getInstance().getService(FraCameraPresenter.FirmwareService.class)
                    .getFile(device.realmGet$deviceType()), new File(firmwareFile.getPath() + ".tmp"), firmwareFile, () -> {
                BusUtil.postEvent(new OnFirmwareDownloadedFinishedEvent());
                showButton();
            });
        } else if (!CameraStateUtil.getInstance().isSessionStart) {
            getHelper().showMessage(R.string.disconnected_camera);
        } else {
            getHelper().showLoading(this);
            // The upload runs on the IO scheduler and reports on the main thread. The loading
            // indicator is dismissed on both success and failure.
            addSubscription(CameraSourceDataUtil.getSourceData().uploadFirmware(firmwareFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cmdResult -> {
                        getHelper().dismissLoading();
                        getHelper().showMessage(R.string.firmware_uploaded);
                    }, throwable -> {
                        L.e("FirmwareDownloadActivity upload failed: " + throwable);
                        getHelper().dismissLoading();
                        getHelper().showMessage(R.string.firmware_upload_failed);
                    }));
        }
    }
}
