package com.syvolin.car.camera.activity;

import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

/**
 * Reads the code of a device that is added by its code (C18, C20, C1Z; extra
 * "select_device_type"). Its scanner is not part of this screen yet.
 */
public class SimpleScannerActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_camera);
        setTitle(R.string.connect_to_device_by_code);
    }
}
