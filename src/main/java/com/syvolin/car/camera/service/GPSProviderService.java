/*
 * A started service that, on its start command, subscribes itself to GPS updates. It forwards each
 * fix to the camera while CameraStateUtil says a session runs; fixes outside a session are only
 * logged. Updates stop when the service is destroyed.
 */
package com.syvolin.car.camera.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.utils.L;

import rx.schedulers.Schedulers;

/**
 * Follows the phone's GPS position while a camera session runs ("cmd" CMD_START_GPS), until the
 * service stops, and hands each position to the connected camera, which records it with its
 * video.
 */
public class GPSProviderService extends Service implements LocationListener {
    /**
     * The value expected in the intent's "cmd" extra. Any other value leaves the service idle.
     */
    public static final int CMD_START_GPS = 101;

    /**
     * Keeps a repeated start command from registering the listener twice. It is set only after
     * updates were requested, so a start made while GPS is off can be retried.
     */
    private boolean started;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // requestLocationUpdates needs fine location, so without that permission nothing is
        // requested.
        if (intent != null && intent.getIntExtra("cmd", 0) == CMD_START_GPS && !started
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // At most one update every 5000 ms, and only after a move of at least 10 m.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);
                started = true;
            }
        }
        // The system does not restart the service after killing it, so the caller must start it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        L.d("GPSProviderService " + location.getLatitude() + "," + location.getLongitude());
        // The flag is read at each fix, so a session that ends stops the forwarding without
        // unregistering.
        if (CameraStateUtil.getInstance().isSessionStart) {
            // subscribeOn io keeps the camera request off the thread that delivers locations,
            // which here is the main looper, since no looper was passed.
            CameraSourceDataUtil.getSourceData().setGpsPosition(location.getLatitude(), location.getLongitude())
                    .subscribeOn(Schedulers.io())
                    .subscribe(cmdResult -> L.d("GPSProviderService position sent, status " + cmdResult.status),
                            throwable -> L.e("GPSProviderService position: " + throwable));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Also runs when updates were never requested, since removing an unregistered listener does
     * nothing.
     */
    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }
}
