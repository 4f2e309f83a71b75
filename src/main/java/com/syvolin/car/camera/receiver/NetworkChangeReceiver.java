/*
 * Turns Wi-Fi network-state broadcasts into bus events and posts each change once. It remembers
 * the BSSID it last reported and whether that network was a camera's. Repeated connected
 * broadcasts for the same access point are therefore ignored, and a disconnect is posted only
 * after a connect was. Leaving a camera network also sets CameraStateUtil's connect info to
 * DISCONNECTED before the camera event goes out.
 */
package com.syvolin.car.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.syvolin.car.camera.event.CameraWifiConnectedEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.WifiConnectedEvent;
import com.syvolin.car.camera.event.WifiDisconnectedEvent;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.utils.BusUtil;

/**
 * Follows the phone's Wi-Fi for the whole app: posts WifiConnectedEvent and WifiDisconnectedEvent,
 * and CameraWifiConnectedEvent and CameraWifiDisconnectedEvent when the network is a camera's.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * BSSID last announced. Null means no connection has been reported, or the disconnect has
     * already been posted.
     */
    private String connectedBssid;
    /**
     * Whether the announced network was a camera's, so the disconnect knows to post the camera
     * event too.
     */
    private boolean onCameraWifi;

    /**
     * The state lives in the receiver instance, so each registered instance posts its own events.
     */
    public static void register(Context context) {
        context.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo == null) {
            return;
        }
        if (networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // The same BSSID as last time is a repeated broadcast and posts nothing. Moving
            // straight to another access point posts connected events for the new one, with no
            // disconnect in between.
            if (info == null || info.getBSSID() == null || info.getBSSID().equals(connectedBssid)) {
                return;
            }
            connectedBssid = info.getBSSID();
            onCameraWifi = WifiHelper.getInstance().isCameraWifi(info);
            BusUtil.postEvent(new WifiConnectedEvent());
            if (onCameraWifi) {
                BusUtil.postEvent(new CameraWifiConnectedEvent(info));
            }
        } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED && connectedBssid != null) {
            connectedBssid = null;
            BusUtil.postEvent(new WifiDisconnectedEvent());
            if (onCameraWifi) {
                onCameraWifi = false;
                // Reset before posting, so that subscribers reading the state see it as
                // disconnected.
                CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.DISCONNECTED);
                BusUtil.postEvent(new CameraWifiDisconnectedEvent());
            }
        }
    }
}
