/*
 * Builds the settings page's three entries. Two open the Wi-Fi name and firmware screens; the
 * third asks for confirmation before formatting the camera's SD card through the camera source
 * data.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.FirmwareDownloadActivity;
import com.syvolin.car.camera.activity.SSIDInfoSettingSActivity;
import com.syvolin.car.camera.event.SDFormatEvent;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Page 2 of the camera pager: the camera's settings (a C1Z camera is in its settings mode while
 * it shows), with the ways into the camera's Wi-Fi name and password, its firmware and the SD
 * card's format.
 */
public class CameraSettingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_setting, container, false);
        view.findViewById(R.id.tvSettingWifi).setOnClickListener(v -> startActivity(new Intent(getActivity(), SSIDInfoSettingSActivity.class)));
        view.findViewById(R.id.tvSettingFirmware).setOnClickListener(v -> startActivity(new Intent(getActivity(), FirmwareDownloadActivity.class)));
        view.findViewById(R.id.tvSettingFormatSD).setOnClickListener(v -> confirmFormatSD());
        return view;
    }

    private void confirmFormatSD() {
        // Confirm runs the format command on an I/O thread and handles the answer on the main
        // thread.
        getHelper().showDialog(R.string.format_sd_confirm, R.string.cancel, R.string.confirm, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                // The loading indicator is dismissed on both the result path and the error path.
                getHelper().showLoading(getActivity());
                addSubscription(CameraSourceDataUtil.getSourceData().formatSD()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(cmdResult -> {
                            getHelper().dismissLoading();
                            // Only status 0 counts as formatted, and only then is SDFormatEvent
                            // posted; the message follows the same status.
                            if (cmdResult.status == 0) {
                                BusUtil.postEvent(new SDFormatEvent());
                            }
                            getHelper().showMessage(cmdResult.status == 0 ? R.string.format_sd_done : R.string.format_sd_failed);
                        }, throwable -> {
                            // A thrown error is logged and shown with the same failure message as
                            // a nonzero status.
                            L.e("CameraSettingFragment format failed: " + throwable);
                            getHelper().dismissLoading();
                            getHelper().showMessage(R.string.format_sd_failed);
                        }));
            }

            // Cancel leaves the card untouched.
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        });
    }
}
