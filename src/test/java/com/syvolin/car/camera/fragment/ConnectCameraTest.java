package com.syvolin.car.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.CameraRig;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.SearchWifiTeachActivity;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.service.NotifyStatusService;
import com.syvolin.car.camera.service.UploadStatService;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.standin.camera.CameraStandIn;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConnectCameraTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    /**
     * Assigned inside each test, not in a setup method, because the camera family and password
     * vary per test.
     */
    private CameraRig rig;

    @After
    public void tearDown() {
        // Runs after every test, so a test that never assigns rig ends in a NullPointerException
        // here.
        rig.close();
    }

    /** From the guide's last page to the connect screen's first-connect flow. */
    private WifiConnectFirstFragment addCameraFromTheGuide(String cameraPassword) throws Exception {
        // The user must be signed in before the rig exists, since saved devices are stored under
        // this user id.
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, cameraPassword);
        SearchWifiTeachActivity guide = rig.start(SearchWifiTeachActivity.class, null);
        // Three clicks on the next button reach the guide's last page; idling the main looper
        // after each one lets posted page changes run before the next click.
        for (int page = 0; page < 3; page++) {
            guide.findViewById(R.id.btnNextStep).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The guide's final click starts the connect screen; its captured intent is replayed
        // through the rig so the activity runs against the simulated camera.
        ConnectCameraActivity connect = rig.start(ConnectCameraActivity.class, shadowOf(guide).getNextStartedActivity());
        // The first-connect flow shows WifiConnectFirstFragment in flContent, so the cast fails if
        // the guide's intent leads to another flow.
        return (WifiConnectFirstFragment) connect.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    @Test
    public void addingACameraSavesItForTheUserAndShowsSuccess() throws Exception {
        WifiConnectFirstFragment fragment = addCameraFromTheGuide("1234567890");

        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectFirstFragment.SUCCESS_PAGE);

        // The record is looked up through the manager, which only returns devices of the signed-in
        // user, so finding it also proves it was saved for alice.
        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(rig.camera.serial);
        assertEquals("alice", device.realmGet$userId());
        assertEquals(rig.camera.bssid, device.realmGet$deviceMac());
        assertEquals("YI_CAM_1234", device.realmGet$wifiSsid());
        assertEquals("1234567890", device.realmGet$wifiPsw());
        assertEquals(rig.camera.firmware, device.realmGet$deviceSwVersion());
        // The nickname ends in the same 1234 as the camera's SSID YI_CAM_1234.
        assertEquals("Dash cam-1234", device.realmGet$deviceNick());
        // Adding the camera also leaves the simulated camera in mode "1".
        assertEquals("1", rig.camera.mode);
        assertTrue(CameraStateUtil.getInstance().isSessionStart);
    }

    @Test
    public void aWrongPasswordAsksForTheRightOne() throws Exception {
        // The camera's password is secret2020, which differs from what the app tries first, so the
        // first attempt is refused.
        WifiConnectFirstFragment fragment = addCameraFromTheGuide("secret2020");

        // The dialog may be created before it is shown, so both the type and isShowing are
        // checked.
        rig.waitUntil("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(fragment.getString(R.string.first_connect_failure_psw_error), fragment.tvErrorDescri.getText().toString());

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("secret2020");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectFirstFragment.SUCCESS_PAGE);
        // The stored password is the one typed into the dialog, not the one first tried.
        assertEquals("secret2020", CameraDeviceManager.getInstance().findDeviceByDeviceSn(rig.camera.serial).realmGet$wifiPsw());
    }

    @Test
    public void twoCamerasInRangeAreListedAndTheOneTappedIsAdded() throws Exception {
        WifiConnectFirstFragment fragment = addCameraFromTheGuide("1234567890");
        // A second camera network becomes visible, so the flow cannot pick one on its own and
        // shows a list instead.
        rig.inRange("YI_CAM_9999", "58:70:c6:99:99:99");

        rig.waitUntil("the list of cameras", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectFirstFragment.WIFI_SELECT_PAGE);
        assertEquals(2, fragment.wifiListView.getAdapter().getCount());
        // Item 0 is the rig's own camera; the MAC check below depends on that order.
        shadowOf(fragment.wifiListView).performItemClick(0);

        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectFirstFragment.SUCCESS_PAGE);
        assertEquals(rig.camera.bssid, CameraDeviceManager.getInstance().findDeviceByDeviceSn(rig.camera.serial).realmGet$deviceMac());
    }

    @Test
    public void aCameraHeldByAnotherPhoneIsReported() throws Exception {
        WifiConnectFirstFragment fragment = addCameraFromTheGuide("1234567890");
        // Set after the flow has started but before it reaches the camera, so the attempt finds
        // the camera held by another phone.
        rig.camera.busy = true;

        rig.waitUntil("the error page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectFirstFragment.ERROR_PAGE);

        assertEquals(fragment.getString(R.string.first_connect_failure_be_connected), fragment.tvErrorDescri.getText().toString());
    }

    /** Starts the statistics upload with this intent and waits until it has stopped itself. */
    private void upload(Intent intent) {
        // startCommand with flags 0 and start id 1 runs the service once; the service is expected
        // to stop itself when done.
        ServiceController<UploadStatService> upload = Robolectric.buildService(UploadStatService.class, intent).create().startCommand(0, 1);
        // Returns only once the service has stopped itself, whether its upload worked or failed.
        rig.waitUntil("the upload's end", () -> shadowOf(upload.get()).isStoppedBySelf());
    }

    @Test
    public void aConnectionFailureIsKeptWhileItsUploadFailsAndReachesTheServerOnTheNextStart() throws Exception {
        WifiConnectFirstFragment fragment = addCameraFromTheGuide("1234567890");
        // The camera now answers command 8001 with status -1, so the flow fails at the session
        // step and lands on the error page.
        rig.camera.on("8001", (camera, params) -> Collections.singletonMap("status", -1));
        rig.waitUntil("the error page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectFirstFragment.ERROR_PAGE);
        // On the camera's Wi-Fi the phone has no internet.
        System.setProperty(HttpConstant.BASE_URL_SETTING, "http://127.0.0.1:1/");
        // The failing connection started the upload service; its intent is replayed here.
        upload(shadowOf(rig.app).getNextStartedService());
        System.setProperty(HttpConstant.BASE_URL_SETTING, server.server.getBaseUrl());
        // Nothing may have reached the real server while the URL pointed elsewhere.
        assertTrue(server.stats.connectFailures.isEmpty());

        // Two later starts deliver the kept record exactly once: the first sends it, the second
        // must not send it again.
        upload(new Intent(rig.app, UploadStatService.class));
        upload(new Intent(rig.app, UploadStatService.class));
        assertEquals(1, server.stats.connectFailures.size());
        assertEquals(rig.camera.bssid, server.stats.connectFailures.get(0).device);
        // The reported device is the camera's BSSID and the status is the error page's
        // session-start code.
        assertEquals(WifiConnectFirstFragment.ERROR_PAGE_START_SESSION, server.stats.connectFailures.get(0).status);
    }

    /**
     * Stores a dashcam of type C10 for alice directly in Realm, named "Cam " plus its SSID, so
     * tests can start from an already added camera; e.g. SSID YI_CAM_1234 gives "Cam YI_CAM_1234".
     */
    private static CameraDevice save(String sn, String mac, String ssid, String password) {
        CameraDevice saved = new CameraDevice();
        saved.realmSet$deviceSn(sn);
        saved.realmSet$deviceMac(mac);
        saved.realmSet$wifiSsid(ssid);
        saved.realmSet$wifiPsw(password);
        saved.realmSet$deviceNick("Cam " + ssid);
        saved.realmSet$deviceType("C10");
        saved.realmSet$cameraType(CameraDevice.CAMERA_TYPE_DASHCAM);
        saved.realmSet$userId("alice");
        RealmHelper.getInstance().saveToRealm(saved);
        return saved;
    }

    @Test
    public void reconnectingASavedCameraOpensItsSession() throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "my-camera-1");
        CameraDevice saved = save(rig.camera.serial, rig.camera.bssid, rig.camera.ssid, "my-camera-1");
        // The current device is another saved camera; the page names the one being connected.
        CameraDevice current = save("YCCAM2019120400009999", "58:70:c6:00:00:99", "YI_CAM_AWAY", "1234567890");
        // The user's current device is the other camera, so a page that named the current device
        // would show "Cam YI_CAM_AWAY".
        UserManager.getInstance().getUser().setCurDeviceImei(current.realmGet$deviceSn());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // Passing the saved device and its serial makes the connect screen target that camera
        // instead of the current one.
        ConnectCameraActivity.startConnect(false, home, saved, saved.realmGet$deviceSn());
        ConnectCameraActivity connect = rig.start(ConnectCameraActivity.class, shadowOf(home).getNextStartedActivity());
        WifiConnectSpecificDeviceFragment fragment =
                (WifiConnectSpecificDeviceFragment) connect.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertEquals("Cam YI_CAM_1234", fragment.tvDevice.getText().toString());

        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectSpecificDeviceFragment.SUCCESS_PAGE);
        assertTrue(rig.camera.sessionOpen);
        assertTrue(CameraStateUtil.getInstance().isSessionStart);
        // A successful reconnect also starts NotifyStatusService with its start-socket-thread
        // command in the cmd extra.
        Intent notify = shadowOf(rig.app).getNextStartedService();
        assertEquals(NotifyStatusService.class.getName(), notify.getComponent().getClassName());
        assertEquals(NotifyStatusService.CMD_START_SOCKET_THREAD, notify.getIntExtra("cmd", 0));
    }

    @Test
    public void withTheCurrentCameraOutOfRangeTheUsersOtherCameraInRangeIsOffered() throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "1234567890");
        // The current device is a saved camera that is not in range, while the user's other saved
        // camera is the rig's camera, which is in range.
        CameraDevice away = save("YCCAM2019120400009999", "58:70:c6:00:00:99", "YI_CAM_AWAY", "1234567890");
        save(rig.camera.serial, rig.camera.bssid, rig.camera.ssid, "1234567890");
        UserManager.getInstance().getUser().setCurDeviceImei(away.realmGet$deviceSn());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // Without a device argument the screen targets the user's current device.
        ConnectCameraActivity.startConnect(false, home);
        ConnectCameraActivity connect = rig.start(ConnectCameraActivity.class, shadowOf(home).getNextStartedActivity());
        WifiConnectSpecificDeviceFragment fragment =
                (WifiConnectSpecificDeviceFragment) connect.getSupportFragmentManager().findFragmentById(R.id.flContent);

        // The explicit limit of 1000 replaces the default wait, since reaching this page means the
        // search for the absent camera has to end first.
        rig.waitUntil("the not-found page", 1000,
                () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectSpecificDeviceFragment.TARTGET_DEVICE_NO_FOUND_PAGE);
        // Only the user's other saved camera in range is offered, so the list holds exactly one
        // entry.
        assertEquals(1, fragment.wifiListView.getAdapter().getCount());
        shadowOf(fragment.wifiListView).performItemClick(0);
        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectSpecificDeviceFragment.SUCCESS_PAGE);
        assertTrue(rig.camera.sessionOpen);
    }

    @Test
    public void withNoCameraToConnectTheScreenCloses() throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "1234567890");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // No camera is saved for alice, so the screen has nothing to connect and finishes during
        // start-up.
        ConnectCameraActivity.startConnect("C10", false, home);
        ConnectCameraActivity connect = rig.start(ConnectCameraActivity.class, shadowOf(home).getNextStartedActivity());

        assertTrue(connect.isFinishing());
    }

    @Test
    public void theCurrentCameraIsFoundAndJoinedUnderItsNewNetworkName() throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "1234567890");
        // The saved record has the camera's serial and BSSID but an old SSID, as if the camera's
        // network had been renamed.
        save(rig.camera.serial, rig.camera.bssid, "YI_CAM_OLD", "1234567890");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        ConnectCameraActivity.startConnect(false, home);
        ConnectCameraActivity connect = rig.start(ConnectCameraActivity.class, shadowOf(home).getNextStartedActivity());
        WifiConnectSpecificDeviceFragment fragment =
                (WifiConnectSpecificDeviceFragment) connect.getSupportFragmentManager().findFragmentById(R.id.flContent);

        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectSpecificDeviceFragment.SUCCESS_PAGE);
        // After joining, the stored SSID is rewritten to the camera's current name.
        assertEquals(rig.camera.ssid, CameraDeviceManager.getInstance().findDeviceByDeviceSn(rig.camera.serial).realmGet$wifiSsid());
    }

    @Test
    public void aSavedCameraThatKeepsDroppingThePhoneAsksForItsPassword() throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "my-camera-1");
        // The rig refuses the phone without an error instead of reporting a wrong password, while
        // the saved password is also wrong.
        rig.refusesWithoutError = true;
        CameraDevice saved = save(rig.camera.serial, rig.camera.bssid, rig.camera.ssid, "1234567890");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        ConnectCameraActivity.startConnect(false, home, saved, saved.realmGet$deviceSn());
        ConnectCameraActivity connect = rig.start(ConnectCameraActivity.class, shadowOf(home).getNextStartedActivity());
        WifiConnectSpecificDeviceFragment fragment =
                (WifiConnectSpecificDeviceFragment) connect.getSupportFragmentManager().findFragmentById(R.id.flContent);

        rig.waitUntil("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Entering the camera's real password in the dialog lets the connection go through.
        dialog.getInputEditText().setText("my-camera-1");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectSpecificDeviceFragment.SUCCESS_PAGE);
        assertTrue(rig.camera.sessionOpen);
    }

    @Test
    public void leavingJustAfterComingBackFromTheWifiSettingsConnectsNothing() throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "1234567890");
        CameraDevice saved = save(rig.camera.serial, rig.camera.bssid, rig.camera.ssid, "1234567890");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectCameraActivity.startConnect(false, home, saved, saved.realmGet$deviceSn());
        ActivityController<ConnectCameraActivity> connect =
                Robolectric.buildActivity(ConnectCameraActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Lets the screen's start-up work finish before the manual connection is asked for.
        rig.settle();

        // The manual-connect link opens a dialog, and its positive button is confirmed at once.
        connect.get().findViewById(R.id.tv_manual_connect).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The stop-restart-resume cycle stands for the return from the Wi-Fi settings, and the
        // screen is destroyed right after.
        connect.pause().stop().restart().start().resume();
        connect.pause().stop().destroy();
        // Any work still pending after destruction runs here, so the assertion sees its outcome.
        rig.settle();

        assertFalse(CameraStateUtil.getInstance().connectInfo.isConnected());
    }
}
