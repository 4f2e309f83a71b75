/*
 * Wraps Android Wi-Fi and connectivity services behind a lazily created singleton so the app can
 * find, join, leave and recognise camera and mirror access points. initInstance must be called
 * with a Context before any other method, because the WifiAdmin and every system-service lookup
 * read that static context. Connecting records the target in mCurrentCameraWifi and the previously
 * joined network in lastWifiSSID, and the disconnect methods later use lastWifiSSID to rejoin that
 * network. Networks are classified as camera or mirror from SSID patterns and BSSID prefixes, and
 * the status checks combine this with ConnectivityManager state. On Android M and later, a
 * callback registered for Wi-Fi transport stores the network it reports, hands it to the player
 * and registers a Glide loader for camera URLs.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.car.camera.event.PinnedNetworkAvailableEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.CameraFactory;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.player.NetworkUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * wifi辅助类，包含连接wifi的操作
 */
public class WifiHelper {

    /**
     * Log tag, also prepended to many debug messages.
     */
    public static final String TAG = "HUANG";
    /**
     * Created on the first getInstance call.
     */
    private static WifiHelper mWifiHelper;
    /**
     * Built on the first getWifiAdmin call from the static context, so initInstance must run
     * first.
     */
    private WifiAdmin wifiAdmin;
    /**
     * Set only by initInstance and kept for the process lifetime; the connectivity checks return
     * false while it is null.
     */
    private static Context context;
    /**
     * Non-null while a callback is registered; register and unregister test it so at most one
     * callback is held.
     */
    private PinningNetworkCallback mNetworkCallback;
    /**
     * Set in onAvailable and cleared in onLost; null until a matching network appears.
     */
    private Network mPinnedNetwork;
    /**
     * Fetched once by initConnectivityManager and used as the lock for callback registration.
     */
    private ConnectivityManager sCM;
    /**
     * The camera network most recently passed to connectToCameraWifi or setCurrentCameraWifi.
     */
    private CameraWifi mCurrentCameraWifi;
    /**
     * Quoted SSID as WifiInfo reports it, saved before joining a camera; the disconnect methods
     * rejoin it, and nothing here clears it.
     */
    private String lastWifiSSID;

    /**
     * Stores the context statically; call before any network method.
     */
    public static void initInstance(Context ctx) {
        context = ctx;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private WifiHelper() {

    }

    /**
     * Creates the WifiAdmin on first use from the static context.
     */
    public WifiAdmin getWifiAdmin() {
        if (null == wifiAdmin) {
            wifiAdmin = new WifiAdmin(context);
        }
        return wifiAdmin;
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static WifiHelper getInstance() {
        if (mWifiHelper == null) {
            mWifiHelper = new WifiHelper();
        }
        return mWifiHelper;
    }


    /**
     * 最多扫描5次，只保留Camera的wifi，返回与ssid匹配的BSSID
     */
    public String getBssidBySsid(String ssid) {
        // Each pass reads and filters a fresh scan list, with no pause between passes.
        for (int i = 0; i < 5; i++) {
            List<ScanResult> list = getWifiAdmin().getWifiList();
            // Removes non-camera entries in place through the iterator; removing inside a for-each
            // would throw ConcurrentModificationException.
            for (ListIterator<ScanResult> it = list.listIterator(); it.hasNext(); ) {
                ScanResult result = it.next();
                if (!WifiHelper.getInstance().isCameraWifi(result.SSID, result.BSSID)) {
                    it.remove();
                }
            }
            printSSIDsLog(list);
            for (ScanResult scanResult : list) {
                // Exact, case-sensitive match against ScanResult.SSID, which carries no quotes, so
                // callers pass an unquoted name; a null ssid never matches.
                if (scanResult.SSID.equals(ssid)) {
                    L.e("WIFI_SCAN_RESULT", "========found========");
                    return scanResult.BSSID;
                }
            }
        }

        // Reached when no pass found the SSID.
        return null;
    }

    /**
     * Logs a separator, then one line per non-null result.
     */
    private void printSSIDsLog(List<ScanResult> results) {
        Log.e("WIFI_SCAN_RESULT", "==============================");
        for (ScanResult result : results) {
            if (result != null) {
                Log.e("WIFI_SCAN_RESULT", "ssid:" + result.SSID);
            }
        }
    }

    /**
     * True only when a BSSID is present and the connected SSID equals ssid ignoring case;
     * connected "\"Cam-1\"" with ssid "cam-1" gives true, and an empty ssid gives false.
     */
    private boolean isCameraConnected(String ssid) {
        boolean isCameraConnected = false;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && !TextUtils.isEmpty(info.getBSSID())) {
            if (!TextUtils.isEmpty(ssid)) {
                if (!TextUtils.isEmpty(ssid)) {
                    // WifiInfo.getSSID wraps UTF-8 names in double quotes, so they are stripped
                    // before comparing.
                    String connectedWifi = info.getSSID().replace("\"", "");
                    if (connectedWifi.equalsIgnoreCase(ssid)) {
                        isCameraConnected = true;
                    }
                }
            }
        }
        return isCameraConnected;
    }


    /**
     * 連接小蟻夫設備開啟的wifi
     */
    public void connectToCameraWifi(final CameraWifi cameraWifi) {
        // Runs on a pooled thread, so this returns before the connection attempt finishes.
        ExcutorServiceManager.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Marks the state as connecting first, so observers see it even if later steps
                // fail.
                CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.CONNECTING);
                L.e("HUANG=====>wifi connection info state: connecting(WifiHelper)");
                mCurrentCameraWifi = cameraWifi;
                // The scan is started but its results are not awaited.
                getWifiAdmin().startScan();

                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Saves the current network for a later rejoin only when Wi-Fi is connected, the
                // camera BSSID is known and differs from the current one, and the current network
                // is not a camera; otherwise the earlier value stays.
                if (wifiNetInfo != null && info!= null && !TextUtils.isEmpty(info.getSSID()) && wifiNetInfo.isConnected()
                        && null != cameraWifi.realmGet$bssid() && !cameraWifi.realmGet$bssid().equals(info.getBSSID())
                        && !isCameraWifi(context)) {
                    lastWifiSSID = info.getSSID();
                }
                L.d("HUANGdebug_wifi will connect: " + cameraWifi.realmGet$ssid() + " | " + cameraWifi.realmGet$bssid());
                // Looks up a configuration the system already holds for the camera SSID.
                WifiConfiguration mCameraWifiConfig = getWifiAdmin().getWifiConfigure(cameraWifi.realmGet$ssid());//exists
                if (mCameraWifiConfig != null ) {
                    L.d(TAG + cameraWifi.realmGet$ssid() + " " + cameraWifi.realmGet$bssid() + " alread saved in the system config, just enable");
                    //判断是否正确设定了密码
                    if (ConfigPreferenceUtil.getInstance().getCameraSetPWD(cameraWifi.realmGet$bssid())) {
                        ConfigPreferenceUtil.getInstance().setCameraSetPWD(cameraWifi.realmGet$bssid(), false);
                        L.d(TAG + ",mCameraWifiConfig.SSID =" + mCameraWifiConfig.SSID);
                        getWifiAdmin().enableNetwork(mCameraWifiConfig);
                    } else {
                        getWifiAdmin().enableNetwork(mCameraWifiConfig);
                    }
                } else {
                    L.d(TAG + cameraWifi.realmGet$ssid() + " " + cameraWifi.realmGet$bssid() + " have not saved in the system config, so create");
                    // With no saved configuration, AppUtil.isSupportAPkualian chooses between
                    // adding a WPA configuration built from the stored password and handing SSID
                    // and password to connectByp2p.
                    if (AppUtil.isSupportAPkualian(context)) {
                        mCameraWifiConfig = getWifiAdmin().createWifiInfo(cameraWifi.realmGet$ssid(), cameraWifi.realmGet$password(), WifiAdmin.TYPE_WPA);
                        boolean mConnected = getWifiAdmin().addAndEnableNetwork(mCameraWifiConfig);
                        // Only this path posts a failure event; the other paths report nothing
                        // here.
                        if (!mConnected) {
                            BusUtil.postEvent(new CameraConnectFailedEvent());
                        }
                    } else {
                        getWifiAdmin().connectByp2p(cameraWifi.realmGet$ssid(), cameraWifi.realmGet$password(), context);
                    }
                }
                L.d("HUANG,cameraWifi.bssid=" + cameraWifi.realmGet$bssid());
            }

        });

    }

    public void registerWiFiNetwork() {
        // Registration happens only on API 23 and later; on older versions getPinnedNetwork stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerPinningNetworkCallback();
        }
    }

    /**
     * 斷開与设备连接的 wifi
     */
    public void disconnectCameraWifi() {
        // Runs on the pool thread; the caller is not told when it completes.
        ExcutorServiceManager.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //如果设备连接上并保存密码，断开连接也要同时忘记密码。
                if (getWifiAdmin().getSSID() != null && isCameraWifi(getWifiAdmin().getSSID(), getWifiAdmin().getBSSID())) {
                    L.d("disconnectCameraWifi getWifiAdmin().getSSID()=" + getWifiAdmin().getSSID() + ",getWifiAdmin().getBSSID()=" + getWifiAdmin().getBSSID());
                    L.d(TAG + "disconnectCameraWifi 走了忘记密码 ");
                    getWifiAdmin().forget(getWifiAdmin().getSSID().replace("\"", ""));
                    getWifiAdmin().disconnect();
                }
                L.d("HUANG disconnectCameraWifi lastWifiSSID=" + lastWifiSSID);
                // 连接以前保存的wifi
                if (null != lastWifiSSID) {
                    getWifiAdmin().conntectToEnableWifi(lastWifiSSID);
                }
            }

        });

    }

    /**
     * 斷開与镜子wifi下的 wifi
     */
    public void disconnectMirrorWifi() {
        // Unlike disconnectCameraWifi, this runs on the caller's thread and passes the BSSID, not
        // the SSID, to forget.
        L.d("disconnectCameraWifi ");
        if (null != getWifiAdmin().getBSSID() && isMirrorWifi(getWifiAdmin().getBSSID())) {
            getWifiAdmin().forget(getWifiAdmin().getBSSID());
            getWifiAdmin().disconnect();
        }
        //连接以前保存的wifi
        if (lastWifiSSID != null) {
            getWifiAdmin().conntectToEnableWifi(lastWifiSSID);
        }
    }


    /**
     * 斷開当前连接的 wifi
     */
    public void disconnectWifi() {
        // Drops the connection without rejoining any saved network.
        if (getWifiAdmin() != null) {
            getWifiAdmin().disconnect();
        }

    }


    /**
     * 停用WIFI
     */
    public void closeWifi() {
        // Turns the Wi-Fi radio off through WifiAdmin.
        getWifiAdmin().closeWifi();
    }

    /**
     * 忘記与设备配置过的wifi, 主动执行
     */
    public void forgetAllCameraWifi() {
        // Runs synchronously over every CameraDevice stored in Realm without disconnecting first;
        // each device needs a non-null wifiSsid because replace is called on it directly.
        List<CameraDevice> cameraDevices = RealmHelper.getInstance().getAllObjects(CameraDevice.class);
        Iterator<CameraDevice> itCameraDevices = cameraDevices.iterator();
        while (itCameraDevices.hasNext()) {
            CameraDevice device = itCameraDevices.next();
            forgetSSID(device.realmGet$wifiSsid().replace("\"", ""));
        }
    }

    /**
     * 异步忘记与设备配置过的wifi, 主动执行
     */
    public void forgetAllCameraWifiAsync() {
        // Runs on the RxJava io scheduler and returns at once; disconnectCameraWifi queues its own
        // work on the pool, so the forget loop may run before that disconnect finishes.
        Observable
                .just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        ignored -> {
                            if (isMirrorWifiConnected()) {
                                disconnectMirrorWifi();
                            }
                            if (isCameraWifiConnected(context)) {
                                disconnectCameraWifi();
                            }
                            // Uses the local device list from CameraDeviceManager, not every Realm
                            // object as forgetAllCameraWifi does.
                            List<CameraDevice> list = CameraDeviceManager.getInstance().getLocalDeviceList();
                            for (CameraDevice cameraDevice : list) {
                                forgetSSID(cameraDevice.realmGet$wifiSsid().replace("\"", ""));
                            }
                        },
                        throwable -> {
                            L.e("forgetAllCameraWifiAsync fail throwable:" + throwable.getMessage());
                        }
                );
    }

    /**
     * Returns WifiAdmin.forget's result; the SSID is passed as given, so callers strip quotes
     * first.
     */
    public boolean forgetSSID(String SSID) {
        if (getWifiAdmin() != null) {
            return getWifiAdmin().forget(SSID);
        } else {
            return false;
        }
    }

    /**
     * 小蟻夫Camera,及所开启的Wifi是否已连接
     *
     * @return
     */
    public boolean isCameraWifiConnected(Context context) {
        // Both must hold: the current connection info is classed as a camera and
        // ConnectivityManager reports Wi-Fi connected.
        return isCameraWifi(context) && isWifiConnected();
    }


    /**
     * Classifies whatever WifiManager currently reports, without checking that it is connected.
     */
    private boolean isCameraWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return isCameraWifi(info);
    }

    /**
     * 连接上指定设备
     *
     * @param context
     * @param deviceMac
     * @return
     */
    public boolean isSpecificCameraWifi(Context context, String deviceMac) {
        // Returns false early when Wi-Fi is down, deviceMac is empty or no BSSID is available.
        if (!isWifiConnected()) {
            return false;
        }
        if (TextUtils.isEmpty(deviceMac)) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || TextUtils.isEmpty(info.getBSSID())) {
            return false;
        }
        L.d(TAG + "  isSpecificCameraWifi   info.getBSSID():" + info.getBSSID() + "    deviceMac:" + deviceMac);
        // Exact comparison, so a lowercase BSSID does not match an uppercase deviceMac.
        return info.getBSSID().equals(deviceMac);
    }

    /**
     * 连接上指定设备（设备存在）
     *
     * @param context
     * @param device
     * @return
     */
    public boolean isSpecificCameraWifi(Context context, CameraDevice device) {
        // A null device gives false; otherwise its stored MAC is compared.
        if (device == null) {
            return false;
        }
        return isSpecificCameraWifi(context, device.realmGet$deviceMac());
    }

    /**
     * 异步检测指定Wifi是否已经连接 (!!!设备存在的情况下检测才有效)
     *
     * @param context
     * @param cameraDevice
     * @return
     */
    public Observable<Boolean> isSpecificCameraWifiAsync(final Context context, final CameraDevice cameraDevice) {
        // The check runs only on subscription, on the subscriber's scheduler, and emits one value
        // before completing.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isSpecificCameraWifi(context, cameraDevice));
                //Note: 采用了onNext 就必须主动调用onCompleted
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 异步检测指定Wifi是否已经连接 (!!!设备存在的情况下检测才有效)
     *
     * @param context
     * @param deviceMac
     * @return
     */
    public Observable<Boolean> isSpecificCameraWifiAsync(final Context context, final String deviceMac) {
        // Same deferred single-value pattern for a raw MAC string.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isSpecificCameraWifi(context, deviceMac));
                //Note: 采用了onNext 就必须主动调用onCompleted
                subscriber.onCompleted();
            }
        });
    }


    /**
     * 检查wifi连接是否是小蟻夫的Camera
     *
     * @param info
     * @return
     */
    public boolean isCameraWifi(WifiInfo info) {
        // A null info gives false rather than throwing.
        if (info == null) {
            return false;
        }
        return isCameraWifi(info.getSSID(), info.getBSSID());
    }

    /**
     * 检查是否为小蟻夫Camera的wifi：
     * ssid 以 YI 或 TF 开头，或形如 XXX-XXXXXXXX；
     * 否则根据Mac判断
     *
     * @param ssid
     * @param bssid
     * @return
     */
    public boolean isCameraWifi(String ssid, String bssid) {
        // Tests run in order and the first match wins: the two prefixes, then the dash pattern,
        // then two BSSID tests.
        String ssidName = null;
        if (ssid != null) {
            ssidName = ssid.replace("\"", "");
            if (ssidName.startsWith(Constants.WIFI_PREFIX) || ssidName.startsWith(Constants.WIFI_PREFIX_QZ)) {
                return true;
            }
            // "ABC-12345678" splits into two parts with an eight-character second part and
            // matches; "A-B-12345678" gives three parts and fails, and "ABC-" gives one because
            // split drops trailing empty strings.
            String[] split = ssidName.split("-");
            if (ssidName.contains("-") && split.length == 2 && split[1].length() == 8) {
                return true;
            }
        }

        // When the SSID tests fail, a BSSID accepted by either DeviceUtil check counts as a
        // camera.
        if(null != bssid && DeviceUtil.isMacAddressCorrect(bssid)){
            return true;
        }
        if(null != bssid && DeviceUtil.isMacAddress(bssid)){
            L.d(TAG + "WiFiHelper 返回true");
            return true;
        }
        return false;
    }


    /***
     * 检查当前网络是否为手机3g、4g网络
     *
     * @return boolean
     */
    public boolean isMobileConnected() {
        // Needs both detailed state CONNECTED and isConnected on the legacy per-type NetworkInfo.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * wifi 是否连接
     *
     * @return
     */
    public boolean isWifiConnected() {
        // Same two-part check as isMobileConnected, for the Wi-Fi type.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
                return networkInfo.isConnected();
            }
        }

        return false;
    }

    /**
     * wifi是否可用
     *
     * @return
     */
    public boolean isWifiAvailable() {
        // True when Wi-Fi is connected to a network not classed as a camera.
        return null != context && isWifiConnected() && !isCameraWifi(context);
    }

    /**
     * wifi or mobile network is connected or not
     *
     * @return
     */
    public boolean isNetWorkConnected() {
        // Wi-Fi is checked first, then mobile data.
        if (isWifiConnected()) {
            return true;
        } else {
            return isMobileConnected();
        }
    }

    /**
     * Network is connected and it is not the camera wifi
     *
     * @return
     */
    public boolean isInternetConnected() {
        // On a camera access point with mobile data also up, isNetWorkConnected is true through
        // Wi-Fi, but the camera check makes the result false.
        return isNetWorkConnected() && (!isCameraWifiConnected(context));
    }

    /**
     * Tells whether current active Internet connection state is {@link TelephonyManager#DATA_CONNECTED}.
     *
     * @return
     */
    public boolean isDataConnect() {
        // Compares TelephonyManager's data state with DATA_CONNECTED; unlike the other checks it
        // has no null-context guard.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyManager.DATA_CONNECTED == telephonyManager.getDataState();
    }


    /**
     * 初始化连接服务
     */
    private void initConnectivityManager() {
        // Fetched once and cached; throws IllegalStateException if the service is unavailable,
        // before synchronized would hit a null lock.
        if (sCM == null) {
            sCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (sCM == null) {
                throw new IllegalStateException("Bad luck,ConnectivityService not started");
            }
        }
    }

    /**
     * 获取绑定的网络
     *
     * @return
     */
    public Network getPinnedNetwork() {
        // Null before onAvailable and after onLost.
        return mPinnedNetwork;
    }

    /**
     * 在Wifi網絡下 && 當前連接的網絡為 以10:FA:CE,12:FA:CE,58:70:c6,5a:70:c6開頭的Wifi
     *
     * @return
     */
    public boolean isMirrorWifiConnected() {
        // Both must hold: the BSSID matches a mirror prefix and Wi-Fi is connected.
        return isMirrorWifi(context) && isWifiConnected();
    }

    /**
     * Prefix check on the current connection, without checking connection state.
     */
    private boolean isMirrorWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return isMirrorWifi(info);
    }

    public boolean isMirrorWifi(WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            return false;
        }
        return isMirrorWifi(wifiInfo.getBSSID());
    }

    /**
     * startsWith is case-sensitive and the six prefixes are lowercase, so an uppercase BSSID
     * string does not match.
     */
    public boolean isMirrorWifi(String bssid) {
        if (bssid == null) {
            return false;
        }
        if (bssid.startsWith("10:fa:ce:b")
                || bssid.startsWith("12:fa:ce:b")
                || bssid.startsWith("58:70:c6:fa")
                || bssid.startsWith("58:70:c6:fe")
                || bssid.startsWith("5a:70:c6:fa")
                || bssid.startsWith("5a:70:c6:fe")
                ) {
            return true;
        }
        return false;
    }

    /**
     * Matches by BSSID only, after converting each device through toCameraWifi; an empty list
     * gives false.
     */
    public boolean isUserWifi(ScanResult scanResult, List<CameraDevice> userCameraList) {
        for (CameraDevice cameraDevice : userCameraList) {
            if (scanResult.BSSID.equals(cameraDevice.toCameraWifi().realmGet$bssid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike getBssidBySsid, keeps only mirror-prefix BSSIDs from one scan and returns a new list.
     */
    public List<ScanResult> getYiWifiList() {
        List<ScanResult> list = new ArrayList<>();
        for (ScanResult scanResult : getWifiAdmin().getWifiList()) {
            if (isMirrorWifi(scanResult.BSSID)) {
                list.add(scanResult);
            }
        }
        return list;
    }

    /**
     * 监听wifi网络的可用与丢失
     */
    private class PinningNetworkCallback extends ConnectivityManager.NetworkCallback {
        /**
         * Called by ConnectivityManager when a matching network appears; stores it, initialises
         * NetworkUtil with it, registers the camera URL loader and posts the event.
         */
        @Override
        public void onAvailable(Network network) {
            L.d(TAG + "onAvailable network " + network);
            mPinnedNetwork = network;
            NetworkUtil.init(network);
            Glide.get(context).register(GlideCameraUrl.class, InputStream.class, new CameraFactory());
            BusUtil.postEvent(new PinnedNetworkAvailableEvent(network));
            L.d(TAG + "Wifi alternate reality enabled on network " + network);
        }

        @Override
        public void onLost(Network network) {
            L.d(TAG + "onLost network " + network);
            L.d(TAG + "Wifi alternate reality disabled on network " + network);
            mPinnedNetwork = null; // OK to set NULL; set again in onAvailable
            unregisterPinningNetworkCallback();
        }
    }


    /**
     * Locks on the cached ConnectivityManager so register and unregister see a consistent
     * mNetworkCallback.
     */
    private void registerPinningNetworkCallback() {
        initConnectivityManager();
        synchronized (sCM) {
            if (mNetworkCallback == null) {
                // Dropping NET_CAPABILITY_INTERNET from the request lets Wi-Fi networks with no
                // internet access, like a camera access point, match.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();
                mNetworkCallback = new PinningNetworkCallback();
                // mNetworkCallback is assigned before this call, so after a SecurityException
                // later calls see it non-null and do not register again.
                try {
                    sCM.registerNetworkCallback(request, mNetworkCallback);
                } catch (SecurityException se) {
                    L.d(TAG + "Failed to register network callback");
                }
            }
        }
    }

    private void unregisterPinningNetworkCallback() {
        initConnectivityManager();
        synchronized (sCM) {
            if (mNetworkCallback != null) {
                try {
                    sCM.unregisterNetworkCallback(mNetworkCallback);
                } catch (SecurityException se) {
                    L.d(TAG + "Failed to unregister network callback");
                }
                // Cleared even when unregister threw, so the next register creates a fresh
                // callback.
                mNetworkCallback = null;
            }
        }
    }



    public CameraWifi getCurrentCameraWifi() {
        return mCurrentCameraWifi;
    }

    public void setCurrentCameraWifi(CameraWifi mCurrentCameraWifi) {
        this.mCurrentCameraWifi = mCurrentCameraWifi;
    }

    /**
     * 判断输入的wifi密码是否符合格式
     *
     * @param psw
     * @return
     */
    public static boolean isPatternPsw(String psw) {
        // Letters and digits only, 8 to 20 characters: "abc12345" passes, while "abc1234" (seven)
        // and "abc 1234" (space) fail; a null psw makes matcher throw.
        String check = "^[0-9A-Za-z]{8,20}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(psw);
        return matcher.matches();
    }

    public static boolean isPatternSsid(String ssid) {
        // 1 to 20 letters, digits, hyphens or underscores, with the leading hyphen in the class
        // taken literally: "cam_01" passes and "my cam" fails.
        String check = "^[-0-9A-Za-z_]{1,20}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(ssid);
        return matcher.matches();
    }
}
