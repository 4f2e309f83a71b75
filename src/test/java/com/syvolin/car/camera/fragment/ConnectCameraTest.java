package com.syvolin.car.camera.fragment;

import static org.junit.Assert.assertEquals;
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
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectCameraTest {
    private CameraRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    /** From the guide's last page to the connect screen's first-connect flow. */
    private WifiConnectFirstFragment addCameraFromTheGuide(String cameraPassword) throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, cameraPassword);
        SearchWifiTeachActivity guide = rig.start(SearchWifiTeachActivity.class, null);
        for (int page = 0; page < 3; page++) {
            guide.findViewById(R.id.btnNextStep).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ConnectCameraActivity connect = rig.start(ConnectCameraActivity.class, shadowOf(guide).getNextStartedActivity());
        return (WifiConnectFirstFragment) connect.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    @Test
    public void addingACameraSavesItForTheUserAndShowsSuccess() throws Exception {
        WifiConnectFirstFragment fragment = addCameraFromTheGuide("1234567890");

        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectFirstFragment.SUCCESS_PAGE);

        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(rig.camera.serial);
        assertEquals("alice", device.realmGet$userId());
        assertEquals(rig.camera.bssid, device.realmGet$deviceMac());
        assertEquals("YI_CAM_1234", device.realmGet$wifiSsid());
        assertEquals("1234567890", device.realmGet$wifiPsw());
        assertEquals(rig.camera.firmware, device.realmGet$deviceSwVersion());
        assertEquals("Dash cam-1234", device.realmGet$deviceNick());
        assertEquals("1", rig.camera.mode);
        assertTrue(CameraStateUtil.getInstance().isSessionStart);
    }

    @Test
    public void aWrongPasswordAsksForTheRightOne() throws Exception {
        WifiConnectFirstFragment fragment = addCameraFromTheGuide("secret2020");

        rig.waitUntil("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(fragment.getString(R.string.first_connect_failure_psw_error), fragment.tvErrorDescri.getText().toString());

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("secret2020");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectFirstFragment.SUCCESS_PAGE);
        assertEquals("secret2020", CameraDeviceManager.getInstance().findDeviceByDeviceSn(rig.camera.serial).realmGet$wifiPsw());
    }

    @Test
    public void aCameraHeldByAnotherPhoneIsReported() throws Exception {
        WifiConnectFirstFragment fragment = addCameraFromTheGuide("1234567890");
        rig.camera.busy = true;

        rig.waitUntil("the error page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectFirstFragment.ERROR_PAGE);

        assertEquals(fragment.getString(R.string.first_connect_failure_be_connected), fragment.tvErrorDescri.getText().toString());
    }

    @Test
    public void reconnectingASavedCameraOpensItsSession() throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "my-camera-1");
        CameraDevice saved = new CameraDevice();
        saved.realmSet$deviceSn(rig.camera.serial);
        saved.realmSet$deviceMac(rig.camera.bssid);
        saved.realmSet$wifiSsid(rig.camera.ssid);
        saved.realmSet$wifiPsw("my-camera-1");
        saved.realmSet$deviceType("C10");
        saved.realmSet$cameraType(CameraDevice.CAMERA_TYPE_DASHCAM);
        saved.realmSet$userId("alice");
        RealmHelper.getInstance().saveToRealm(saved);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        ConnectCameraActivity.startConnect(false, home, saved, saved.realmGet$deviceSn());
        ConnectCameraActivity connect = rig.start(ConnectCameraActivity.class, shadowOf(home).getNextStartedActivity());
        WifiConnectSpecificDeviceFragment fragment =
                (WifiConnectSpecificDeviceFragment) connect.getSupportFragmentManager().findFragmentById(R.id.flContent);

        rig.waitUntil("the success page", () -> fragment.viewFlipper.getDisplayedChild() == WifiConnectSpecificDeviceFragment.SUCCESS_PAGE);
        assertTrue(rig.camera.sessionOpen);
        assertTrue(CameraStateUtil.getInstance().isSessionStart);
        Intent notify = shadowOf(rig.app).getNextStartedService();
        assertEquals(NotifyStatusService.class.getName(), notify.getComponent().getClassName());
        assertEquals(NotifyStatusService.CMD_START_SOCKET_THREAD, notify.getIntExtra("cmd", 0));
    }
}
