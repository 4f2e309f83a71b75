/*
 * Keeps one AMap location client for the whole process: init creates and starts it on the first
 * call, later calls return at once, and every fix the client reports is only written to the debug
 * log.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.syvolin.carcamerabase.utils.L;

/**
 * The phone's location through AMap, started once the user has agreed to the privacy terms.
 */
public class AMapLocationHelper {
    private static final AMapLocationHelper INSTANCE = new AMapLocationHelper();
    private AMapLocationClient client;

    public static AMapLocationHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // The method is synchronized, so two threads calling first at the same time still create
        // only one client.
        if (client != null) {
            return;
        }
        client = new AMapLocationClient(context);
        client.setLocationListener((AMapLocation location) -> L.d("AMapLocationHelper", "location: " + location));
        client.startLocation();
    }
}
