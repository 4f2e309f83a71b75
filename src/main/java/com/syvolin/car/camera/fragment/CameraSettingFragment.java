package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseFragment;

/**
 * Page 2 of the camera pager: the camera's settings (a C1Z camera is in its settings mode while
 * it shows), with the ways into the camera's Wi-Fi name and password, its firmware and the SD
 * card's format.
 */
public class CameraSettingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_setting, container, false);
    }
}
