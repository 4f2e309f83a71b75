/*
 * Each start loads the kept failures from preferences, appends the one carried by the intent, and
 * saves right away. If any failures are kept, it then posts them all as one JSON array. The
 * server's count says how many it took; that many entries are removed from what is stored now,
 * which may have grown during the upload, and the rest stay. Every start ends with stopSelf for
 * its own startId, once the upload has finished or failed.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Keeps the camera connection failures the connect screens report (the camera's BSSID, the
 * failure state and the time) and, at each start, uploads those kept to the web back end's
 * statistics; those the server took are dropped, the others wait for the next start (while the
 * phone is on a camera's Wi-Fi, it has no internet).
 */
public class UploadStatService extends Service {
    /**
     * Preference key holding the failures as one JSON array string.
     */
    static final String KEY_CONNECT_FAILURES = "connect_failure_stats";

    /** The statistics of the web back end: it answers how many of the failures it took. */
    interface StatService {
        /**
         * The body is the whole array, sent as JSON text.
         */
        @POST("stats/connect-failures")
        Observable<Response<Integer>> uploadConnectFailures(@Body RequestBody failures);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JSONArray failures = storedFailures();
        // Only an intent carrying a status adds a record; a bare start just retries the upload. A
        // missing device extra leaves the record without a device key, as org.json drops a null
        // value.
        if (intent != null && intent.hasExtra(Constants.CONNECT_FAILURE_STATUS)) {
            try {
                failures.put(new JSONObject()
                        .put("device", intent.getStringExtra(Constants.CONNECT_FAILURE_DEVICE))
                        .put("status", intent.getIntExtra(Constants.CONNECT_FAILURE_STATUS, -1))
                        .put("time", System.currentTimeMillis()));
                // Saved before the upload, so the record survives a failed upload or the end of
                // the process.
                PreferenceUtil.getInstance().putString(KEY_CONNECT_FAILURES, failures.toString());
            } catch (Exception e) {
                L.e("UploadStatService: " + e);
            }
        }
        if (failures.length() == 0) {
            // stopSelf(startId) stops the service only if no later start arrived, so an
            // overlapping start keeps it running.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        SnsHttpManager.getInstance().getService(StatService.class)
                .uploadConnectFailures(RequestBody.create(MediaType.parse("application/json"), failures.toString()))
                .compose(SnsRetrofitUtil.applySchedulers())
                .doAfterTerminate(() -> stopSelf(startId))
                .subscribe(taken -> {
                    // The first taken entries of the array that was sent count as sent, compared
                    // by their JSON text: sending 3 with taken 2 marks the first two.
                    List<String> sent = new ArrayList<>();
                    for (int i = 0; i < taken; i++) {
                        sent.add(failures.optString(i));
                    }
                    JSONArray kept = new JSONArray();
                    // The store is read again because another start may have added records
                    // meanwhile. Each sent text removes one matching stored entry, so records
                    // added since then stay.
                    JSONArray now = storedFailures();
                    for (int i = 0; i < now.length(); i++) {
                        if (!sent.remove(now.optString(i))) {
                            kept.put(now.opt(i));
                        }
                    }
                    PreferenceUtil.getInstance().putString(KEY_CONNECT_FAILURES, kept.toString());
                }, throwable -> L.e("UploadStatService upload: " + throwable));
        return START_NOT_STICKY;
    }

    private static JSONArray storedFailures() {
        String saved = PreferenceUtil.getInstance().getString(KEY_CONNECT_FAILURES);
        try {
            // An empty stored value starts a fresh list, as does one that does not parse.
            return new JSONArray(saved.isEmpty() ? "[]" : saved);
        } catch (Exception e) {
            L.e("UploadStatService: " + e);
            return new JSONArray();
        }
    }
}
