/*
 * Scans a device's QR code, turns its text into a DeviceCode with parse, and acts on the type. A
 * C1Z code opens ConnectCameraActivity with its Wi-Fi details. A C18 or C20 code binds the serial
 * through MirrorAPISourceData, then stores the device and posts C20BindSuccessEvent. The camera
 * permission is requested in onCreate, and the preview starts in onResume only once the permission
 * is granted. After each result the scanner waits, so every error path calls rescanAfter to read
 * codes again.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.Result;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.C20BindSuccessEvent;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Reads the code of a device that is added by its code (C18, C20, C1Z; extra
 * "select_device_type", none from the main toolbar's scan button: any of them). A C1Z camera's
 * code carries its Wi-Fi name, password and BSSID, and the camera is joined with them; a mirror's
 * code carries its serial, and the mirror is bound to the user through the mirror API, saved and
 * announced with C20BindSuccessEvent.
 */
public class SimpleScannerActivity extends BaseToolbarActivity implements ZXingScannerView.ResultHandler {
    /** How long an error stays before the next code is read. */
    private static final long RESCAN_DELAY_MS = 2000;

    ZXingScannerView scannerView;
    /**
     * Null or empty accepts any device type; otherwise a scanned code must carry this exact type.
     */
    private String deviceType;

    /** A device's code: a JSON object with its type and, for C1Z, ssid, pwd, bssid, or for a mirror, sn. */
    static class DeviceCode {
        String type;
        String ssid;
        String pwd;
        String bssid;
        String sn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_scanner);
        setTitle(R.string.connect_to_device_by_code);
        scannerView = findViewById(R.id.scannerView);
        deviceType = getIntent().getStringExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_TYPE);
        // A refusal shows a message and closes the screen, since nothing can be scanned without
        // the camera.
        addSubscription(new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (!granted) {
                getHelper().showMessage(R.string.scan_camera_denied);
                finish();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asking for the permission pauses the screen, which is resumed once it is answered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen is paused.
        scannerView.stopCamera();
    }

    /** The device in a scanned code, or null when it is no device's code. */
    static DeviceCode parse(String text) {
        DeviceCode code;
        try {
            // JsonSyntaxException, which text that is not JSON raises, is a subclass of
            // JsonParseException, so such text yields null.
            code = new Gson().fromJson(text, DeviceCode.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (code == null) {
            return null;
        }
        if ("C1Z".equals(code.type)) {
            // A C1Z code needs all three values; for example, one without bssid is rejected.
            return TextUtils.isEmpty(code.ssid) || TextUtils.isEmpty(code.pwd) || TextUtils.isEmpty(code.bssid) ? null : code;
        }
        // Any type other than C1Z, C18 or C20, or a mirror code without sn, is rejected.
        return ("C18".equals(code.type) || "C20".equals(code.type)) && !TextUtils.isEmpty(code.sn) ? code : null;
    }

    @Override
    public void handleResult(Result result) {
        DeviceCode code = parse(result.getText());
        if (code == null) {
            rescanAfter(getString(R.string.scan_code_invalid));
        } else if (!TextUtils.isEmpty(deviceType) && !deviceType.equals(code.type)) {
            rescanAfter(getString(R.string.scan_code_other_device, code.type, deviceType));
        } else if ("C1Z".equals(code.type)) {
            ConnectCameraActivity.startConnect(code.ssid, code.pwd, code.bssid, "C1Z", true, this);
            finish();
        } else {
            getHelper().showLoading(this);
            addSubscription(MirrorAPISourceData.getInstance().bindDevice(code.sn).subscribe(mirror -> {
                getHelper().dismissLoading();
                // The bound mirror is stamped with the signed-in user's id before it becomes a
                // CameraDevice and is saved.
                mirror.setUserId(UserManager.getInstance().getUser().getUserid());
                CameraDevice device = mirror.toCameraDevice();
                RealmHelper.getInstance().saveToRealm(device);
                BusUtil.postEvent(new C20BindSuccessEvent(device));
                finish();
            }, e -> {
                getHelper().dismissLoading();
                // The error's message is shown in the text, and scanning resumes.
                rescanAfter(getString(R.string.scan_bind_failure, e.getMessage()));
            }));
        }
    }

    /** Shows the error, then reads codes again. */
    private void rescanAfter(String error) {
        getHelper().showMessage(error);
        // Scanning stays paused until the 2000 ms have passed, so the message can be read before
        // the next code is handled.
        scannerView.postDelayed(() -> scannerView.resumeCameraPreview(this), RESCAN_DELAY_MS);
    }
}
