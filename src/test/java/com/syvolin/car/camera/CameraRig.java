/*
 * Builds a CameraStandIn, stores its address for the app and sets up the phone around it. Location
 * is granted and on, scans see the home network and the camera, and the phone is connected at
 * home. Tests drive the app through start, connect and waitUntil. Each waitUntil step calls
 * answerRadio, which reads the last network the app enabled on the shadow WifiManager and plays
 * out an association, then a join or a refusal, through shadow connection info and broadcasts.
 * close destroys every activity made by start, then closes the camera.
 */
package com.syvolin.car.camera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.google.gson.Gson;
import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.standin.camera.CameraStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The stand-in camera, the app pointed at it, and the phone's Wi-Fi radio around it (Robolectric's
 * Wi-Fi shadows): the radio joins the network the app enables when its password is the camera's,
 * and fails authentication otherwise. The phone starts on a home network.
 */
public class CameraRig implements Closeable {
    public static final String HOME_SSID = "HomeNet";
    public static final String HOME_BSSID = "0a:11:22:33:44:55";

    public final CameraStandIn camera;
    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowWifiManager wifi;
    /**
     * Every controller made by start, so close can destroy them all.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * The scan results so far; the whole list goes to the shadow on every addition.
     */
    private final List<ScanResult> inRange = new ArrayList<>();
    /**
     * The last enable already answered, compared by reference so answerRadio handles each one
     * once.
     */
    private Pair<Integer, Boolean> answeredEnable;
    /** Some phones report a refused password as a plain disconnect, with no error. */
    public boolean refusesWithoutError;

    /**
     * forgetLastTest runs first so nothing left by an earlier test meets the new camera; the
     * QZ_JSON family gets a different camera name from the others.
     */
    public CameraRig(CameraStandIn.Family family, String password) throws IOException {
        forgetLastTest();
        File sd = Files.createTempDirectory("camera-sd").toFile();
        camera = new CameraStandIn(family, family == CameraStandIn.Family.QZ_JSON ? "TF_CAM_5678" : "YI_CAM_1234",
                password, "58:70:c6:12:34:56", sd);
        PreferenceUtil.getInstance().putString(Constants.CAMERA_ADDRESS, camera.address());
        // Android Wi-Fi scans need location permission and a location provider on, so both are set
        // before any screen scans.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        inRange(HOME_SSID, HOME_BSSID);
        inRange(camera.ssid, camera.bssid);
        // The phone starts on the home network, so the app has to switch networks to reach the
        // camera.
        join(HOME_SSID, HOME_BSSID);
    }

    /** Another network the phone's scans see. */
    public void inRange(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        // Every network is advertised as WPA2-PSK, so the app treats each one as
        // password-protected.
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        inRange.add(result);
        wifi.setScanResults(inRange);
    }

    /** The app's singletons outlive a test under Robolectric: they are set back to a fresh start. */
    private void forgetLastTest() {
        try {
            // Reflection nulls the WifiHelper singleton field and points ConfigPreferenceUtil's
            // context at this test's application; a renamed field fails the test here instead of
            // later.
            Field helper = WifiHelper.class.getDeclaredField("mWifiHelper");
            helper.setAccessible(true);
            helper.set(null, null);
            Field context = ConfigPreferenceUtil.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(ConfigPreferenceUtil.getInstance(), app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        CameraSourceDataUtil.cameraType = null;
        CameraStateUtil.getInstance().resetState();
        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.DISCONNECTED);
        Setting.initSettings(null);
    }

    public static void signIn(String userId) {
        // Gson builds the User from JSON holding only userid, so every other field keeps its
        // default.
        UserManager.getInstance().initUser(new Gson().fromJson("{\"userid\":\"" + userId + "\"}", User.class));
    }

    /**
     * Saves this camera as the signed-in user's "Family car" of that type and connects it from its
     * card on the main screen, which comes back once it shows the camera's pages.
     */
    public MainMaterialActivity connect(String deviceType) {
        // The saved device carries the camera's serial, BSSID, SSID and password, which the app
        // uses to find and join it from the main screen.
        CameraDevice device = new CameraDevice();
        device.realmSet$deviceSn(camera.serial);
        device.realmSet$deviceMac(camera.bssid);
        device.realmSet$wifiSsid(camera.ssid);
        device.realmSet$wifiPsw(camera.password);
        device.realmSet$deviceNick("Family car");
        device.realmSet$deviceType(deviceType);
        device.realmSet$cameraType(CameraDevice.CAMERA_TYPE_DASHCAM);
        device.realmSet$userId(UserManager.getInstance().getUser().getUserid());
        RealmHelper.getInstance().saveToRealm(device);
        MainMaterialActivity main = start(MainMaterialActivity.class, null);
        // settle lets the main screen load the saved device before its connect control is tapped.
        settle();
        main.findViewById(R.id.tv_goto_connect).performClick();
        // Under Robolectric the tap only records the started intent; start builds that activity so
        // the connection actually runs.
        start(ConnectCameraActivity.class, shadowOf(main).getNextStartedActivity());
        waitUntil("the camera's pages", () -> main.findViewById(R.id.container_connected).getVisibility() == View.VISIBLE);
        return main;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume to visible, so it is ready on
        // return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Lets the app run (its threads in real time, its main looper's clock 100 ms a step) until the condition holds. */
    public void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, 100, condition);
    }

    /** The same, the main looper's clock moving stepMillis at a time. */
    public void waitUntil(String what, long stepMillis, BooleanSupplier condition) {
        // Thirty seconds of wall time bound the wait. The looper's clock may move much further: at
        // 100 ms a step with 10 ms sleeps it can advance about 300 s.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting until " + what);
            }
            // The radio is answered before the looper runs, so an enable issued during the last
            // step is acted on in this one.
            answerRadio();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            sleep(10);
        }
    }

    /** Runs what is due on the main looper and the app's threads, without moving the clock. */
    public void settle() {
        // idle runs only what is already due; thirty rounds with 10 ms sleeps give background
        // threads time to post work back to the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private void answerRadio() {
        Pair<Integer, Boolean> enable = wifi.getLastEnabledNetwork();
        if (enable == null || enable == answeredEnable) {
            return;
        }
        // This is recorded before the SSID check, so an enable of some other network is also
        // answered only once, by doing nothing.
        answeredEnable = enable;
        WifiConfiguration config = wifi.getWifiConfiguration(enable.first);
        // WifiConfiguration keeps SSID and preSharedKey in double quotes, hence the quoted
        // comparisons.
        if (config == null || !config.SSID.equals("\"" + camera.ssid + "\"")) {
            return;
        }
        // Association is always reported and settled first, so the app sees CONNECTING before the
        // outcome.
        setConnection(camera.ssid, camera.bssid, SupplicantState.ASSOCIATING, NetworkInfo.DetailedState.CONNECTING);
        supplicant(SupplicantState.ASSOCIATING, -1);
        settle();
        if (config.preSharedKey.equals("\"" + camera.password + "\"")) {
            join(camera.ssid, camera.bssid);
        } else {
            setConnection(camera.ssid, camera.bssid, SupplicantState.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
            // With refusesWithoutError set, the refusal carries only the DISCONNECTED state and no
            // EXTRA_SUPPLICANT_ERROR.
            supplicant(SupplicantState.DISCONNECTED, refusesWithoutError ? -1 : WifiManager.ERROR_AUTHENTICATING);
            settle();
        }
    }

    public void join(String ssid, String bssid) {
        // The network is set as both the connection info and the active Wi-Fi NetworkInfo before
        // the broadcasts, so receivers that query the managers see it.
        NetworkInfo connected = setConnection(ssid, bssid, SupplicantState.COMPLETED, NetworkInfo.DetailedState.CONNECTED);
        supplicant(SupplicantState.COMPLETED, -1);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
    }

    private NetworkInfo setConnection(String ssid, String bssid, SupplicantState state, NetworkInfo.DetailedState detailed) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = shadowOf(info);
        shadow.setSSID(ssid);
        shadow.setBSSID(bssid);
        shadow.setSupplicantState(state);
        wifi.setConnectionInfo(info);
        // Only the CONNECTED detailed state yields a CONNECTED NetworkInfo; CONNECTING and
        // DISCONNECTED both map to DISCONNECTED.
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true,
                detailed == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo);
        shadowOf(connectivity).setActiveNetworkInfo(networkInfo);
        return networkInfo;
    }

    private void supplicant(SupplicantState state, int error) {
        // The cast selects the Parcelable overload of putExtra, which is how receivers read
        // EXTRA_NEW_STATE.
        Intent intent = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) state);
        // An error of -1 means no error extra at all.
        if (error != -1) {
            intent.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, error);
        }
        app.sendBroadcast(intent);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than swallowed, so a later blocking call still
            // sees it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        // Activities are destroyed before the camera closes.
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
        camera.close();
    }
}
