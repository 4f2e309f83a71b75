package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the camera connection failures the connect screens report (the camera's BSSID, the
 * failure state and the time), for the statistics the app uploads.
 */
public class UploadStatService extends Service {
    static final String KEY_CONNECT_FAILURES = "connect_failure_stats";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(Constants.CONNECT_FAILURE_STATUS)) {
            try {
                String saved = PreferenceUtil.getInstance().getString(KEY_CONNECT_FAILURES);
                JSONArray failures = saved.isEmpty() ? new JSONArray() : new JSONArray(saved);
                failures.put(new JSONObject()
                        .put("device", intent.getStringExtra(Constants.CONNECT_FAILURE_DEVICE))
                        .put("status", intent.getIntExtra(Constants.CONNECT_FAILURE_STATUS, -1))
                        .put("time", System.currentTimeMillis()));
                PreferenceUtil.getInstance().putString(KEY_CONNECT_FAILURES, failures.toString());
            } catch (Exception e) {
                L.e("UploadStatService: " + e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
