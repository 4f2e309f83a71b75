/*
 * Checks that CameraDeviceManager scopes the devices saved in Realm to the signed-in user. Before
 * each test four devices are saved, a dashcam and a car mirror each for alice and bob, with alice
 * signed in. Tests then switch users through UserManager and read back serials in list order, so
 * the expected lists also fix the order of results.
 */
package com.syvolin.car.camera.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraDeviceManagerTest {
    /**
     * The singleton is taken once per test instance; it reads the signed-in user on each call, so
     * switching users later changes its answers.
     */
    private final CameraDeviceManager manager = CameraDeviceManager.getInstance();

    @Before
    public void saveDevicesOfTwoUsers() {
        signIn("alice");
        save("SN-A1", "AA:00:00:00:00:01", "alice", CameraDevice.CAMERA_TYPE_DASHCAM);
        save("SN-A2", "AA:00:00:00:00:02", "alice", CameraDevice.CAMERA_TYPE_CARMIRROR);
        save("SN-B1", "BB:00:00:00:00:01", "bob", CameraDevice.CAMERA_TYPE_DASHCAM);
        save("SN-B2", "BB:00:00:00:00:02", "bob", CameraDevice.CAMERA_TYPE_CARMIRROR);
    }

    @Test
    public void listHoldsOnlyTheCurrentUsersDevices() {
        assertEquals(list("SN-A1", "SN-A2"), serials(manager.getLocalDeviceList()));
        signIn("bob");
        assertEquals(list("SN-B1", "SN-B2"), serials(manager.getLocalDeviceList()));
    }

    @Test
    public void currentDeviceFallsBackToTheFirstAndRecordsIt() {
        // SN-B1 belongs to bob, so it is not a valid current device for alice.
        UserManager.getInstance().getUser().setCurDeviceImei("SN-B1");

        // The manager falls back to alice's first device, SN-A1, and writes it back as her current
        // device.
        assertEquals("SN-A1", manager.getCurrentDevice().realmGet$deviceSn());
        assertEquals("SN-A1", UserManager.getInstance().getUser().getCurDeviceImei());

        UserManager.getInstance().getUser().setCurDeviceImei("SN-A2");
        assertEquals("SN-A2", manager.getCurrentDevice().realmGet$deviceSn());
    }

    @Test
    public void findsBySerialAndByMacForTheCurrentUserOnly() {
        assertEquals("AA:00:00:00:00:02", manager.findDeviceByDeviceSn("SN-A2").realmGet$deviceMac());
        assertEquals("SN-A1", manager.findDeviceByDeviceMac("AA:00:00:00:00:01").realmGet$deviceSn());
        // Devices of another user are not found by serial or MAC, even though they exist in Realm.
        assertNull(manager.findDeviceByDeviceSn("SN-B1"));
        assertNull(manager.findDeviceByDeviceMac("BB:00:00:00:00:01"));
    }

    @Test
    public void removeAllC20DevicesRemovesTheMirrorsOfEveryUser() {
        // The call removes the car-mirror devices of both users, not only alice's.
        manager.removeAllC20Devices();

        assertEquals(list("SN-A1"), serials(manager.getLocalDeviceList()));
        signIn("bob");
        assertEquals(list("SN-B1"), serials(manager.getLocalDeviceList()));
    }

    @Test
    public void savedDevicesOutliveReopeningTheStore() {
        CameraDevice renamed = manager.findDeviceByDeviceSn("SN-A1");
        renamed.realmSet$deviceNick("Front camera");
        RealmHelper.getInstance().saveToRealm(renamed);

        // Setting Realm up again from the application must keep what was already saved, including
        // the renamed nickname.
        RealmHelper.config(RuntimeEnvironment.getApplication());

        assertEquals(list("SN-A1", "SN-A2"), serials(manager.getLocalDeviceList()));
        assertEquals("Front camera", manager.findDeviceByDeviceSn("SN-A1").realmGet$deviceNick());
    }

    private static void signIn(String userId) {
        // A User parsed from JSON with only its userid set is enough for the manager's filtering.
        UserManager.getInstance().initUser(new Gson().fromJson("{\"userid\":\"" + userId + "\"}", User.class));
    }

    private static void save(String sn, String mac, String userId, String cameraType) {
        CameraDevice device = new CameraDevice();
        device.realmSet$deviceSn(sn);
        device.realmSet$deviceMac(mac);
        device.realmSet$userId(userId);
        device.realmSet$cameraType(cameraType);
        RealmHelper.getInstance().saveToRealm(device);
    }

    private static List<String> serials(List<CameraDevice> devices) {
        List<String> serials = new ArrayList<>();
        for (CameraDevice device : devices) {
            serials.add(device.realmGet$deviceSn());
        }
        return serials;
    }

    private static List<String> list(String... serials) {
        List<String> list = new ArrayList<>();
        for (String serial : serials) {
            list.add(serial);
        }
        return list;
    }
}
