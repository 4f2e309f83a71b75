/*
 * Wraps the system WifiManager for the camera connection flow: turning Wi-Fi on or off, scanning,
 * reading the current SSID and BSSID, and finding, creating, enabling and removing saved networks
 * by name. Saved configurations store names in double quotes, so lookups add quotes and
 * conntectToEnableWifi strips them first. connectByp2p is the Android 10+ route. It asks
 * ConnectivityManager for a Wi-Fi network that need not have internet and binds the whole process
 * to it when granted. When refused, it posts CameraConnectFailedEvent on the bus.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.carcamerabase.utils.BusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: scans, the current connection and the saved networks.
 */
public class WifiAdmin {
    /**
     * Security types for createWifiInfo; any value other than the first two is handled as WPA.
     */
    public static final int TYPE_NO_PASSWORD = 1;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;

    private final Context context;
    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        // The application context, so the admin does not hold on to the screen that built it.
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            // Changes state only when needed; from Android 10 the system ignores this call from
            // apps targeting that level.
            wifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public void startScan() {
        // Results arrive later; getWifiList sees them only once the scan has finished.
        wifiManager.startScan();
    }

    /**
     * The last scan's networks, in a list the caller may change.
     */
    public List<ScanResult> getWifiList() {
        List<ScanResult> results = wifiManager.getScanResults();
        // Copied so callers can sort or filter without touching the system's list; null becomes an
        // empty list.
        return results == null ? new ArrayList<>() : new ArrayList<>(results);
    }

    /**
     * The current network's name as the system gives it, in quotes; null without a connection.
     */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    public String getBSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    public void disconnect() {
        wifiManager.disconnect();
    }

    /**
     * Removes the saved network of that name. True when none is left; false when the system
     * refuses, as it does for networks another app saved.
     */
    public boolean forget(String ssid) {
        WifiConfiguration config = getWifiConfigure(ssid);
        if (config == null) {
            // Nothing saved under that name counts as success.
            return true;
        }
        boolean removed = wifiManager.removeNetwork(config.networkId);
        // Persists the removal, as older versions require.
        wifiManager.saveConfiguration();
        return removed;
    }

    /**
     * Joins a saved network again; the name may be in quotes.
     */
    public void conntectToEnableWifi(String ssid) {
        // Quotes are removed because getWifiConfigure adds its own.
        WifiConfiguration config = getWifiConfigure(ssid.replace("\"", ""));
        if (config != null) {
            enableNetwork(config);
        }
    }

    public WifiConfiguration getWifiConfigure(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null && ssid != null) {
            for (WifiConfiguration config : configs) {
                // Configured SSIDs are quoted, so the name CAM matches the stored "\"CAM\"".
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public void enableNetwork(WifiConfiguration config) {
        // true also disables the other saved networks, so the phone stays on this one.
        wifiManager.enableNetwork(config.networkId, true);
    }

    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // An SSID in quotes is read as text rather than as hex.
        config.SSID = "\"" + ssid + "\"";
        if (type == TYPE_NO_PASSWORD) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == TYPE_WEP) {
            // The WEP key goes in slot 0 as quoted text, with shared-key authentication.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            // Any other type, including TYPE_WPA, is stored as WPA-PSK with the password in
            // quotes.
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    public boolean addAndEnableNetwork(WifiConfiguration config) {
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, and enabling is then not tried.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }

    /**
     * From Android 10 an app joins a network through a request the user confirms; the camera's
     * traffic then runs on the network the request hands back.
     */
    public void connectByp2p(String ssid, String password, Context ctx) {
        // Below Android 10 it returns without trying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // Removing NET_CAPABILITY_INTERNET lets a network without internet, like the camera's,
        // satisfy the request.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(new WifiNetworkSpecifier.Builder()
                        .setSsid(ssid)
                        .setWpa2Passphrase(password)
                        .build())
                .build();
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Binding the process sends all its sockets, the HTTP client's included, over the
                // camera network until something unbinds it.
                connectivityManager.bindProcessToNetwork(network);
            }

            @Override
            public void onUnavailable() {
                // Called when the system cannot provide the network, for example when the user
                // declines; observers learn of it through the bus.
                BusUtil.postEvent(new CameraConnectFailedEvent());
            }
        });
    }
}
