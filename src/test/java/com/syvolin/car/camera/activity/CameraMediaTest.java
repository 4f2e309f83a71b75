/*
 * Each test signs a user in and builds a CameraRig with the camera's password, connecting from the
 * main screen where needed. It then drives the app's screens and checks the camera's SD folder,
 * its fields, the saved device or the views. next builds the activity a tap started; album
 * switches to the second tab and waits for a given item count. tearDown closes whichever rig is
 * current.
 */
package com.syvolin.car.camera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.CameraRig;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.fragment.AlbumFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.standin.camera.CameraStandIn;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * The camera's media (viewer, download, delete, info) and settings (Wi-Fi, firmware, format) and
 * the e-dog data, from the main screen with a connected camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraMediaTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private CameraRig rig;
    /**
     * main and camera are set by connect; camera is the view of the fragment shown in
     * fragment_container.
     */
    private MainMaterialActivity main;
    private View camera;

    @Before
    public void setUp() throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "1234567890");
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private void connect(String deviceType) {
        main = rig.connect(deviceType);
        camera = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private <T extends Activity> T next(Class<T> type) {
        // Robolectric records but doesn't run activities started from main; this builds the last
        // one through the rig, so close tears it down with the rest.
        return rig.start(type, shadowOf(main).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the most recent dialog, which must be a MaterialDialog for
     * the cast to hold.
     */
    private void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Creates the file and any missing folders under the camera's SD folder.
     */
    private File sdFile(String path, byte[] bytes) throws Exception {
        File file = new File(rig.camera.sdFolder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The camera album's list, once it shows the camera's files. */
    private RecyclerView album(int items) {
        ((View) ((TabLayout) camera.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().getParent()).performClick();
        // The album is the AlbumFragment among the child fragments of the shown fragment. The wait
        // counts adapter items, so in openInViewer a single file waits for 2 items and sits at
        // position 1.
        for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments()) {
            if (page instanceof AlbumFragment) {
                RecyclerView list = page.getView().findViewById(R.id.mRecyclerView);
                rig.waitUntil("the camera's files", () -> list.getAdapter().getItemCount() == items);
                return list;
            }
        }
        throw new AssertionError("no album");
    }

    private OnlineAlbumViewActivity openInViewer(File file) {
        connect("C10");
        album(2).findViewHolderForAdapterPosition(1).itemView.performClick();
        OnlineAlbumViewActivity viewer = next(OnlineAlbumViewActivity.class);
        // The viewer's title is the file name without its folder.
        assertEquals(file.getName(), text(viewer, R.id.toolbar_title));
        return viewer;
    }

    @Test
    public void aTappedAlbumFileOpensInTheViewerWhichDownloadsItToThePhonesAlbum() throws Exception {
        byte[] bytes = "the camera's photo".getBytes();
        OnlineAlbumViewActivity viewer = openInViewer(sdFile("PHOTO/2024_0102_090000.JPG", bytes));

        viewer.findViewById(R.id.ivDownload).performClick();
        // The download lands in Constants.MEDIA_PATH under the bare file name. The copy is deleted
        // before the assertion, so a failure leaves nothing behind for the next test.
        File saved = new File(Constants.MEDIA_PATH, "2024_0102_090000.JPG");
        rig.waitUntil("the download", saved::exists);
        byte[] savedBytes = Files.readAllBytes(saved.toPath());
        saved.delete();
        assertArrayEquals(bytes, savedBytes);
    }

    @Test
    public void theViewerDeletesTheFileOnTheCamera() throws Exception {
        File photo = sdFile("PHOTO/2024_0102_090000.JPG", new byte[]{1, 2, 3});
        OnlineAlbumViewActivity viewer = openInViewer(photo);

        viewer.findViewById(R.id.ivDelete).performClick();
        // Deletion asks for confirmation, which confirm accepts.
        confirm();
        rig.waitUntil("the deletion", viewer::isFinishing);
        assertFalse(photo.exists());
        // A layout pass while the viewer closes (a late photo, a touch) finds the pager's count told.
        View pager = viewer.findViewById(R.id.mViewPager);
        // ViewPager throws during layout if its adapter's count changed without
        // notifyDataSetChanged, so finishing this pass is the check.
        pager.requestLayout();
        rig.waitUntil("a layout pass", () -> !pager.isLayoutRequested());
    }

    @Test
    public void mediaInfoShowsTheVideosSizeResolutionAndLength() throws Exception {
        File video = sdFile("MOVIE/2024_0101_100000.MP4", new byte[0]);
        // The clip from the test resources replaces the empty file; the expected text joins its
        // 32x32 frame, a 2KB size and 00:00:10 with double tabs.
        Files.copy(getClass().getResourceAsStream("/media/clip10s.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        openInViewer(video).findViewById(R.id.ivInfo).performClick();
        OnlineMediaInfoActivity info = next(OnlineMediaInfoActivity.class);
        assertEquals("MOVIE/2024_0101_100000.MP4", text(info, R.id.tvFilePath));
        rig.waitUntil("the video's details", () -> text(info, R.id.tvMediaInfo).equals("32x32\t\t2KB\t\t00:00:10"));
    }

    private SSIDInfoSettingSActivity openWifiSetting() {
        connect("C10");
        camera.findViewById(R.id.tvSettingWifi).performClick();
        SSIDInfoSettingSActivity form = next(SSIDInfoSettingSActivity.class);
        // The form is ready once it shows the camera's current SSID.
        rig.waitUntil("the camera's Wi-Fi", () -> text(form, R.id.etWifiSsid).equals(rig.camera.ssid));
        return form;
    }

    @Test
    public void aNewWifiNameReachesTheCameraAndTheSavedDevice() {
        SSIDInfoSettingSActivity form = openWifiSetting();
        ((EditText) form.findViewById(R.id.etWifiSsid)).setText("MY_CAR");
        form.findViewById(R.id.btnOK).performClick();
        rig.waitUntil("the change", form::isFinishing);
        assertEquals("MY_CAR", rig.camera.ssid);
        // The new name has to reach both the camera and the saved Realm device.
        assertEquals("MY_CAR", CameraDeviceManager.getInstance().findDeviceByDeviceSn(rig.camera.serial).realmGet$wifiSsid());
    }

    @Test
    public void aNewWifiNameReachesTheCameraThatHasNoSavedDevice() {
        connect("C10");
        // With every saved device gone, the change must still reach the camera, so this test types
        // the password itself.
        RealmHelper.getInstance().deleteAllObjects(CameraDevice.class);
        camera.findViewById(R.id.tvSettingWifi).performClick();
        SSIDInfoSettingSActivity form = next(SSIDInfoSettingSActivity.class);
        ((EditText) form.findViewById(R.id.etWifiSsid)).setText("MY_CAR");
        ((EditText) form.findViewById(R.id.etWifiPsw)).setText("1234567890");
        form.findViewById(R.id.btnOK).performClick();
        rig.waitUntil("the change", form::isFinishing);
        assertEquals("MY_CAR", rig.camera.ssid);
    }

    @Test
    public void theWifiFormOfAQzCameraSavedWithNoWifiNameOpensEmpty() throws Exception {
        // The C10 rig from setUp is closed and replaced by a QZ_JSON one.
        rig.close();
        rig = new CameraRig(CameraStandIn.Family.QZ_JSON, "1234567890");
        // The phone joins the camera directly, without the main screen, and blocking on the first
        // emission makes the camera source data ready before the form opens.
        rig.join(rig.camera.ssid, rig.camera.bssid);
        CameraSourceDataUtil.initQzCameraSourceData().toBlocking().first();
        // The device saved here has only its serial, so it carries no Wi-Fi name.
        CameraDevice device = new CameraDevice();
        device.realmSet$deviceSn(rig.camera.serial);
        RealmHelper.getInstance().saveToRealm(device);
        Setting.getInstance().update("3037", rig.camera.serial);
        SSIDInfoSettingSActivity form = rig.start(SSIDInfoSettingSActivity.class, null);
        // The read is over once the latest dialog is no longer showing.
        rig.waitUntil("the camera's Wi-Fi read", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(form, R.id.etWifiSsid));
    }

    @Test
    public void theWifiFormRejectsNoChangeABadNameAndATooShortPassword() {
        SSIDInfoSettingSActivity form = openWifiSetting();
        // Each row holds an SSID, a password and the expected error: the unchanged name, a name
        // with a space, and a seven-character password.
        String[][] cases = {{rig.camera.ssid, "1234567890", "Nothing was changed."},
                {"my car", "1234567890", "The name takes 1 to 20 letters, digits, - or _."},
                {"MY_CAR", "1234567", "The password takes 8 to 20 letters or digits."}};
        for (String[] input : cases) {
            ((EditText) form.findViewById(R.id.etWifiSsid)).setText(input[0]);
            ((EditText) form.findViewById(R.id.etWifiPsw)).setText(input[1]);
            form.findViewById(R.id.btnOK).performClick();
            // The error is read after a settle, without moving the clock.
            rig.settle();
            assertEquals(input[2], text(form, R.id.tvError));
        }
        // None of the three inputs reached the camera, which keeps its first name.
        assertEquals("YI_CAM_1234", rig.camera.ssid);
    }

    @Test
    public void theNewFirmwareTipLeadsToItsDownloadThenItsUploadToTheCamera() throws Exception {
        byte[] firmware = "firmware 1.3.0".getBytes();
        // The server is given a firmware release for C10, which the connected camera's page then
        // offers.
        server.firmware.release("C10", "1.3.0_20200101", "Faster start", firmware);
        connect("C10");
        View tip = camera.findViewById(R.id.tvNewFirmwareTip);
        rig.waitUntil("the tip", () -> tip.getVisibility() == View.VISIBLE);
        tip.performClick();
        FirmwareDownloadActivity page = next(FirmwareDownloadActivity.class);
        View button = page.findViewById(R.id.btnDownload);
        rig.waitUntil("the newest firmware", button::isEnabled);
        assertEquals("Faster start", text(page, R.id.tvVersionContent));
        assertEquals(rig.camera.firmware, text(page, R.id.tvNowVersionNo));

        // The same button is pressed twice: first to download (the tip hides once that is done),
        // then to upload to the camera.
        button.performClick();
        rig.waitUntil("the download", () -> tip.getVisibility() == View.GONE);
        button.performClick();
        rig.waitUntil("the upload", () -> page.getString(R.string.firmware_uploaded).equals(ShadowToast.getTextOfLatestToast()));
        // The upload is stored on the SD card under the version's name with a .bin suffix.
        assertArrayEquals(firmware, Files.readAllBytes(new File(rig.camera.sdFolder, "1.3.0_20200101.bin").toPath()));
    }

    @Test
    public void aFormatEmptiesTheCamerasCardAndTheAlbum() throws Exception {
        File video = sdFile("MOVIE/2024_0101_100000.MP4", new byte[]{1, 2, 3});
        connect("C10");
        // The album is opened first, so the test can watch it empty after the format.
        RecyclerView list = album(2);

        camera.findViewById(R.id.tvSettingFormatSD).performClick();
        confirm();
        rig.waitUntil("the format", () -> list.getAdapter().getItemCount() == 0);
        assertFalse(video.exists());
    }

    @Test
    public void theEdogRowShowsNewerDataThanTheCamerasAndItsScreenTheCamerasVersion() {
        // The server publishes e-dog data 20200101 while the camera reports 20191201, so the
        // drawer's dot shows that there is newer data.
        server.edog.publish("20200101", "Beijing: 1200 speed cameras");
        // vendor is set before connecting, so the camera answers as C1Z from the start.
        rig.camera.vendor = "C1Z";
        connect("C1Z");
        rig.waitUntil("the camera's e-dog version", () -> "20191201".equals(
                PreferenceUtil.getInstance().getString(EDogDataActivity.KEY_CURRENT_EDOG_VERSION)));
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        rig.waitUntil("the dot", () -> main.findViewById(R.id.dotHasNewEdog).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.llEDog).performClick();
        EDogDataActivity edog = next(EDogDataActivity.class);
        // The e-dog screen shows the camera's version, while its list holds the server's single
        // entry, marked new.
        assertEquals("20191201", text(edog, R.id.txtUpdateStamp));
        rig.waitUntil("the data", () -> ((LinearLayout) edog.findViewById(R.id.layEdogContainer)).getChildCount() == 1);
        assertEquals(View.VISIBLE, edog.findViewById(R.id.txtNewTag).getVisibility());
    }

    @Test
    public void aC1ZThatCannotTellItsEdogVersionStillConnects() {
        rig.camera.vendor = "C1Z";
        // Requests for 3034 get a map holding only status -1.
        rig.camera.on("3034", (c, p) -> Collections.singletonMap("status", -1));
        // On a phone an exception that nothing handles ends the app.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> fail("the app crashed: " + e));
        try {
            connect("C1Z");
            rig.settle();
        } finally {
            // The handler is cleared in finally, so later tests keep the default.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // The connected container on screen means the camera's pages came up despite the failed
        // request.
        assertTrue(camera.findViewById(R.id.container_connected).isShown());
    }
}
