/*
 * Drives the device list screen under Robolectric, with StandInServerRule starting activities and
 * giving a way to wait on background work. Each test signs a user in, puts cameras into Realm with
 * save, opens DeviceListActivity and works its rows through tapRow, rename and unbind. It then
 * reads the stored nickname back through nick and, for mirrors, also checks the server's own
 * record. rename and unbind both block until the activity's loading indicator hides, so every
 * assertion after them sees the finished request. The list field must be set before any row helper
 * runs, since they all read it.
 */
package com.syvolin.car.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.CameraRig;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private DeviceListActivity list;

    /**
     * Stores a device for user alice directly in Realm. A car mirror gets device type C20 and any
     * other camera type gets C10, so the list treats it as a mirror or as a dash cam.
     */
    private static void save(String sn, String nick, String cameraType) {
        CameraDevice device = new CameraDevice();
        device.realmSet$deviceSn(sn);
        device.realmSet$deviceNick(nick);
        device.realmSet$deviceType(CameraDevice.CAMERA_TYPE_CARMIRROR.equals(cameraType) ? "C20" : "C10");
        device.realmSet$cameraType(cameraType);
        device.realmSet$userId("alice");
        RealmHelper.getInstance().saveToRealm(device);
    }

    /**
     * Reads the nickname through CameraDeviceManager rather than the view. It returns null when no
     * device with that serial is stored, which is how the tests detect an unbind.
     */
    private String nick(String sn) {
        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(sn);
        return device == null ? null : device.realmGet$deviceNick();
    }

    /**
     * position is a RecyclerView child index, so only rows that are laid out can be reached; id
     * picks the control inside that row.
     */
    private void tapRow(int position, int id) {
        RecyclerView devices = list.findViewById(R.id.device_recyclerView);
        devices.getChildAt(position).findViewById(id).performClick();
    }

    /**
     * Opens the rename dialog from the row's edit control, types the name into its field and
     * confirms. The wait afterwards keeps the next assertion from running before the save
     * finishes.
     */
    private void rename(int position, String name) {
        tapRow(position, R.id.ll_edit_device_name);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.edt_device_name)).setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        StandInServerRule.waitUntil(() -> !list.getHelper().isLoadingShowing());
    }

    /**
     * Confirms the unbind dialog for the row and waits for the loading indicator to close, whether
     * the unbind succeeded or was refused.
     */
    private void unbind(int position) {
        tapRow(position, R.id.ll_unbind_device);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        StandInServerRule.waitUntil(() -> !list.getHelper().isLoadingShowing());
    }

    /**
     * Leading and trailing spaces are dropped before saving. A blank name and a 25-character name
     * are both rejected, and the previous nickname stays.
     */
    @Test
    public void aRenameIsTrimmedAndOneEmptyOrLongerThan24CharactersIsRefused() {
        CameraRig.signIn("alice");
        save("YCCAM0001", "Dash cam-0001", CameraDevice.CAMERA_TYPE_DASHCAM);
        list = server.start(DeviceListActivity.class, null);

        rename(0, "  Kitchen cam  ");
        assertEquals("Kitchen cam", nick("YCCAM0001"));
        // A long press offers the same through a bottom sheet.
        ((RecyclerView) list.findViewById(R.id.device_recyclerView)).getChildAt(0).performLongClick();
        // The long press opens a bottom sheet whose edit entry opens the same rename dialog as the
        // row control.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEditDeviceName).performClick();
        MaterialDialog sheetRename = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheetRename.getCustomView().findViewById(R.id.edt_device_name)).setText("Porch cam");
        sheetRename.getActionButton(DialogAction.POSITIVE).performClick();
        StandInServerRule.waitUntil(() -> !list.getHelper().isLoadingShowing());
        assertEquals("Porch cam", nick("YCCAM0001"));
        // Three spaces trim to an empty name, which the toast reports as outside 1 to 24
        // characters.
        rename(0, "   ");
        assertEquals("Not saved: 1 to 24 characters", ShadowToast.getTextOfLatestToast());
        // The string has exactly 25 characters, one over the limit, so Porch cam must remain.
        rename(0, "A name of twenty-five ch.");
        assertEquals("Porch cam", nick("YCCAM0001"));
    }

    /**
     * Starting from the main screen first checks that its My devices row launches
     * DeviceListActivity; that same intent is then used to open the list.
     */
    @Test
    public void unbindingTheOnlyCameraLeavesTheMainScreenWithItsPlaceholder() {
        CameraRig.signIn("alice");
        save("YCCAM0001", "Dash cam-0001", CameraDevice.CAMERA_TYPE_DASHCAM);
        MainMaterialActivity main = server.start(MainMaterialActivity.class, null);
        main.findViewById(R.id.llMyDevices).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), opened.getComponent().getClassName());
        list = server.start(DeviceListActivity.class, opened);

        // After the only camera is unbound it is gone from Realm, the list shows its no-device
        // layout, and the main screen, still alive behind it, shows its first add button.
        unbind(0);

        assertNull(nick("YCCAM0001"));
        assertEquals(View.VISIBLE, list.rlNoDevcie.getVisibility());
        assertTrue(main.findViewById(R.id.btn_first_add_device).isShown());

        // A camera saved meanwhile and renamed takes the placeholder's place.
        save("YCCAM0002", "Dash cam-0002", CameraDevice.CAMERA_TYPE_DASHCAM);
        // A fresh list instance is started so it loads the camera saved after the unbind.
        list = server.start(DeviceListActivity.class, null);
        rename(0, "Porch cam");
        // The main screen's add placeholder is expected to give way to the wait-connect container
        // after the rename. Waiting for that view to exist avoids asserting before the main screen
        // has updated.
        StandInServerRule.waitUntil(() -> main.findViewById(R.id.container_wait_connect) != null);
        assertFalse(main.findViewById(R.id.btn_first_add_device).isShown());
    }

    /**
     * Sets up alice's session on the server and in MirrorAPISourceData, binds two mirrors there
     * and saves a third only on the phone.
     */
    @Test
    public void aMirrorIsRenamedAndUnboundOnTheServerFirst() {
        server.server.addSession("token-alice", "secret-alice", "alice");
        StandInServerRule.logIn("alice", "token-alice", "secret-alice");
        MirrorAPISourceData.getInstance().init("token-alice", "secret-alice");
        server.mirror.bind("alice", "MIRROR01", "Mirror", "C20");
        server.mirror.bind("alice", "MIRROR02", "Not on the server", "C20");
        save("MIRROR03", "Only on the phone", CameraDevice.CAMERA_TYPE_CARMIRROR);
        // Opening the list syncs mirrors with the server, as the wait below checks: the phone-only
        // MIRROR03 is dropped from Realm and MIRROR02 is stored.
        list = server.start(DeviceListActivity.class, null);
        // The list takes the user's mirrors from the server.
        StandInServerRule.waitUntil(() -> nick("MIRROR03") == null && nick("MIRROR02") != null);
        // Rebinding MIRROR02 to bob makes alice's later unbind of it fail on the server.
        server.mirror.bind("bob", "MIRROR02", "Not on the server", "C20");

        rename(0, "Garage mirror");
        // The new nickname must reach both the server record and the local one.
        assertEquals("Garage mirror", server.mirror.device("alice", "MIRROR01").get("deviceNick"));
        assertEquals("Garage mirror", nick("MIRROR01"));
        // Row 1 is expected to be MIRROR02. The server refuses, a failure toast shows, and the
        // local nickname is unchanged, so the phone changes only after the server accepts.
        unbind(1);
        assertEquals(list.getString(R.string.unbind_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("Not on the server", nick("MIRROR02"));
        // Unbinding MIRROR01 removes it both on the server and from Realm.
        unbind(0);
        assertNull(server.mirror.device("alice", "MIRROR01"));
        assertNull(nick("MIRROR01"));
    }
}
