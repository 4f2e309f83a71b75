/*
 * Covers the code scanner and the car mirror pages. Codes are filmed into SimpleScannerActivity
 * and parsed into a SimpleScannerActivity.DeviceCode, which either binds a mirror on the server or
 * carries Wi-Fi details to ConnectCameraActivity. setUp gives the phone a back camera with camera
 * permission and signs alice in on both the server and MirrorAPISourceData, so mirror requests are
 * made as alice. Page tests put a mirror locally and on the server through mirror(), then add
 * trips, condition values or clips on the returned MirrorHandler.Mirror. They open the main
 * screen's tiles through openTile, which keeps one main screen per test. scan always waits for the
 * scanner's camera before showing a code.
 */
package com.syvolin.car.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.CameraRig;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.MirrorFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.standin.camera.CameraStandIn;
import com.syvolin.standin.phonecamera.PhoneCameraStandIn;
import com.syvolin.standin.server.MirrorHandler;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Car mirrors and device codes: scanning a code, the mirror's pages and album. */
@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
    /**
     * One day in milliseconds, 86,400,000, used to date trips relative to now.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private CameraRig rig;
    private MainMaterialActivity main;

    @Before
    public void setUp() {
        // The phone has a back camera, mounted as phones mount it, and the app may use it.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        // Registered as camera id 0, so the scanner's request for a back camera finds it.
        ShadowCamera.addCameraInfo(0, back);
        // Granted up front so the scanner needs no permission request during the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The same token and secret pair is given to the server session, logIn and
        // MirrorAPISourceData, so requests made with it are accepted as alice's.
        server.server.addSession("token-alice", "secret-alice", "alice");
        StandInServerRule.logIn("alice", "token-alice", "secret-alice");
        MirrorAPISourceData.getInstance().init("token-alice", "secret-alice");
    }

    @After
    public void tearDown() {
        if (rig != null) {
            rig.close();
        }
    }

    /** The guide for this device type, through its three pages to the scanner. */
    private SimpleScannerActivity scannerFromTheGuide(String deviceType) {
        // The device type goes in the select_device_type extra. It decides the guide's tip and
        // which codes the scanner later accepts.
        SearchWifiTeachActivity guide = server.start(SearchWifiTeachActivity.class,
                new Intent().putExtra("select_device_type", deviceType));
        for (int page = 0; page < 3; page++) {
            guide.findViewById(R.id.btnNextStep).performClick();
            // Idling after each press lets the pager settle before its pages are read.
            shadowOf(Looper.getMainLooper()).idle();
            // After the first press the pager's pages are told apart by their tv_conn_teach text.
            // The tip must be visible only on the open_device_power page and only when the type is
            // C20, and gone on every other page.
            if (page == 0) {
                // The second page tells a C18's or C20's owner of its Wi-Fi on its own tip.
                ViewGroup pager = guide.findViewById(R.id.mViewPager);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    TextView text = pager.getChildAt(i).findViewById(R.id.tv_conn_teach);
                    boolean second = guide.getString(R.string.open_device_power).equals(text.getText().toString());
                    assertEquals(second && "C20".equals(deviceType) ? View.VISIBLE : View.GONE,
                            pager.getChildAt(i).findViewById(R.id.tvTip).getVisibility());
                }
            }
        }
        // The last press starts the scanner, and it is opened from that intent so it receives the
        // guide's extras.
        return server.start(SimpleScannerActivity.class, shadowOf(guide).getNextStartedActivity());
    }

    /** Holds the code before the phone's camera once the scanner has it open. */
    private static void scan(SimpleScannerActivity scanner, String code) throws Exception {
        // More than one child in scannerView is taken as the sign that the camera is open and a
        // code can be filmed.
        StandInServerRule.waitUntil(() -> scanner.scannerView.getChildCount() > 1);
        PhoneCameraStandIn.film(code, scanner.scannerView);
        // Idling runs what the decode queued on the main looper, so the toast or next activity
        // exists when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the mirror page's tile on the main screen and opens what it starts. */
    private MirrorPageActivity openTile(int tile) {
        // The main screen is started once and kept in the field, so later tiles in the same test
        // tap the same instance. Each getNextStartedActivity call then reads the intent that tile
        // just started.
        main = main != null ? main : server.start(MainMaterialActivity.class, null);
        main.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MirrorPageActivity page = server.start(MirrorPageActivity.class, shadowOf(main).getNextStartedActivity());
        // Mirror pages load from the server; the wait ensures tvMirrorData is filled before it is
        // read.
        StandInServerRule.waitUntil(() -> !page.getHelper().isLoadingShowing());
        return page;
    }

    /** A mirror bound to alice on the server and saved on the phone. */
    private MirrorHandler.Mirror mirror() {
        // Saves MIRROR01 as alice's car mirror in Realm, then binds the same serial on the server.
        // The returned Mirror is where tests add trips, condition values and clips.
        CameraDevice device = new CameraDevice();
        device.realmSet$deviceSn("MIRROR01");
        device.realmSet$deviceNick("Mirror");
        device.realmSet$deviceType("C20");
        device.realmSet$cameraType(CameraDevice.CAMERA_TYPE_CARMIRROR);
        device.realmSet$userId("alice");
        RealmHelper.getInstance().saveToRealm(device);
        return server.mirror.bind("alice", "MIRROR01", "Mirror", "C20");
    }

    @Test
    public void aScannedMirrorCodeBindsItAndTheMainScreenShowsIt() throws Exception {
        // Registers MIRROR77 as an unbound C20 on the server, so scanning it binds it to alice.
        server.mirror.mirror("MIRROR77", "C20");
        main = server.start(MainMaterialActivity.class, null);
        main.findViewById(R.id.ivScan).performClick();
        SimpleScannerActivity scanner = server.start(SimpleScannerActivity.class, shadowOf(main).getNextStartedActivity());

        // A mirror code is a JSON object with type and sn.
        scan(scanner, "{\"type\":\"C20\",\"sn\":\"MIRROR77\"}");
        StandInServerRule.waitUntil(scanner::isFinishing);

        // Binding gives the mirror the nickname C20-OR77, which for type C20 and serial MIRROR77
        // is the type, a dash and the serial's last four characters. The same name becomes the
        // main screen's title.
        assertEquals("C20-OR77", server.mirror.device("alice", "MIRROR77").get("deviceNick"));
        CameraDevice saved = CameraDeviceManager.getInstance().findDeviceByDeviceSn("MIRROR77");
        assertTrue(saved.isCarmirror());
        assertEquals("alice", saved.realmGet$userId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MirrorFragment);
        assertEquals("C20-OR77", main.tv_main_title.getText().toString());
    }

    /**
     * A C1Z code carries the camera's Wi-Fi details instead of a serial. Scanning it finishes the
     * scanner, and the intent it started makes ConnectCameraActivity join the rig's camera, whose
     * MAC, type and password are then stored.
     */
    @Test
    public void aScannedC1ZCodeJoinsTheCamera() throws Exception {
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "c1z-secret");
        // The rig's camera is given the C1Z vendor that the stored device type is later checked
        // against.
        rig.camera.vendor = "C1Z";
        SimpleScannerActivity scanner = scannerFromTheGuide("C1Z");

        // The pwd matches the password the rig was built with and the ssid and bssid are the rig
        // camera's own, so joining can succeed.
        scan(scanner, "{\"type\":\"C1Z\",\"ssid\":\"" + rig.camera.ssid + "\",\"pwd\":\"c1z-secret\",\"bssid\":\"" + rig.camera.bssid + "\"}");
        assertTrue(scanner.isFinishing());
        rig.start(ConnectCameraActivity.class, shadowOf(scanner).getNextStartedActivity());

        // The code has no serial; the device is looked up by rig.camera.serial, which is known
        // only once the phone has connected.
        rig.waitUntil("the camera saved", () -> CameraDeviceManager.getInstance().findDeviceByDeviceSn(rig.camera.serial) != null);
        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(rig.camera.serial);
        assertEquals(rig.camera.bssid, device.realmGet$deviceMac());
        assertEquals("C1Z", device.realmGet$deviceType());
        assertEquals("c1z-secret", device.realmGet$wifiPsw());
    }

    /**
     * Scanning starts from a C20 guide. A plain URL, a code for another device type and a mirror
     * bound to bob each show their own toast, and the scanner keeps scanning after each one.
     */
    @Test
    public void aCodeThatIsNotTheChosenDevicesShowsItsErrorAndScanningGoesOn() throws Exception {
        // MIRROR88 belongs to bob, so binding it for alice is refused with the server's message.
        server.mirror.bind("bob", "MIRROR88", "Bob's mirror", "C20");
        SimpleScannerActivity scanner = scannerFromTheGuide("C20");

        scan(scanner, "https://example.org/menu");
        assertEquals(scanner.getString(R.string.scan_code_invalid), ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time pass before the next code is filmed, letting the scanner
        // resume after the error toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scan(scanner, "{\"type\":\"C1Z\",\"ssid\":\"YI_CAM_1\",\"pwd\":\"p\",\"bssid\":\"58:70:c6:00:00:01\"}");
        // scan_code_other_device is filled with the scanned type first and the chosen type second.
        assertEquals(scanner.getString(R.string.scan_code_other_device, "C1Z", "C20"), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scan(scanner, "{\"type\":\"C20\",\"sn\":\"MIRROR88\"}");
        StandInServerRule.waitUntil(() -> !scanner.getHelper().isLoadingShowing());

        // The server's refusal text is placed into scan_bind_failure, and the mirror is saved
        // neither on the server for alice nor in Realm.
        assertEquals(scanner.getString(R.string.scan_bind_failure, "this mirror is bound to another account"), ShadowToast.getTextOfLatestToast());
        assertNull(server.mirror.device("alice", "MIRROR88"));
        assertNull(CameraDeviceManager.getInstance().findDeviceByDeviceSn("MIRROR88"));
    }

    /**
     * parse returns null unless the code is a JSON object with the fields its type needs. C1Z
     * needs ssid, pwd and bssid, and C18 and C20 need sn. C10 is refused even with sn, and a JSON
     * array or an empty string also gives null.
     */
    @Test
    public void aDeviceCodeNeedsItsTypeAndWhatJoiningOrBindingIt() {
        SimpleScannerActivity.DeviceCode c1z = SimpleScannerActivity.parse("{\"type\":\"C1Z\",\"ssid\":\"YI_CAM_1\",\"pwd\":\"p\",\"bssid\":\"b\"}");
        assertEquals("YI_CAM_1 p b", c1z.ssid + " " + c1z.pwd + " " + c1z.bssid);
        assertEquals("M1", SimpleScannerActivity.parse("{\"type\":\"C18\",\"sn\":\"M1\"}").sn);
        assertNull(SimpleScannerActivity.parse("{\"type\":\"C1Z\",\"ssid\":\"YI_CAM_1\",\"bssid\":\"b\"}"));
        assertNull(SimpleScannerActivity.parse("{\"type\":\"C1Z\",\"ssid\":\"YI_CAM_1\",\"pwd\":\"p\"}"));
        assertNull(SimpleScannerActivity.parse("{\"type\":\"C20\",\"ssid\":\"YI_CAM_1\"}"));
        assertNull(SimpleScannerActivity.parse("{\"type\":\"C10\",\"sn\":\"M1\"}"));
        assertNull(SimpleScannerActivity.parse("[1,2]"));
        assertNull(SimpleScannerActivity.parse(""));
    }

    /**
     * Only the trips from two days and one day ago fall in Last week, the nine-day-old one does
     * not. That gives 12.5 + 7.5 = 20.0 km over 30 + 20 = 50 minutes.
     */
    @Test
    public void theTilesOpenTheMirrorsDataFromTheServer() {
        MirrorHandler.Mirror mirror = mirror();
        long now = System.currentTimeMillis();
        mirror.trip(now - 2 * DAY, now - 2 * DAY + 30 * 60000, 12.5, "Home", "Office")
                .trip(now - DAY, now - DAY + 20 * 60000, 7.5, "Office", "Gym")
                .trip(now - 9 * DAY, now - 9 * DAY + 90 * 60000, 100, "Home", "Coast");
        mirror.condition.put("Battery", "12.6 V");
        mirror.condition.put("Engine", "OK");

        MirrorPageActivity week = openTile(R.id.flLastWeek);
        assertEquals("Last week", week.getSupportActionBar().getTitle());
        assertEquals("Trips: 2\nDistance: 20.0 km\nDriving time: 50 min", week.tvMirrorData.getText().toString());
        // The last route is the most recent trip, one day ago: Office to Gym, 7.5 km in 20
        // minutes. The lines between start and end are not checked.
        String route = openTile(R.id.flLastRoute).tvMirrorData.getText().toString();
        assertTrue(route, route.startsWith("From: Office\nTo: Gym\n") && route.endsWith("Distance: 7.5 km\nDriving time: 20 min"));
        // Condition entries are expected as name: value lines in the order they were put.
        assertEquals("Battery: 12.6 V\nEngine: OK", openTile(R.id.flCarCondition).tvMirrorData.getText().toString());
    }

    /**
     * Two clips are listed. Deleting the selected first one removes it on the server, leaves one
     * row and hides the delete bar. Deleting the last one shows the empty-album view.
     */
    @Test
    public void theAlbumListsTheMirrorsClipsAndDeletesTheSelectedOnes() {
        MirrorHandler.Mirror mirror = mirror();
        mirror.media("Front 08:10", System.currentTimeMillis());
        mirror.media("Front 17:45", System.currentTimeMillis());
        MirrorPageActivity album = openTile(R.id.rlMirrorAlbum);
        RecyclerView list = album.findViewById(R.id.recyclePhotoList);
        // Clips load in the background, so the row count is awaited.
        StandInServerRule.waitUntil(() -> list.getChildCount() == 2);
        // Row 1 is the clip added second, and its text starts with the clip name on its own line.
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.tvMirrorMedia)).getText().toString().startsWith("Front 17:45\n"));

        // Tapping a row selects it, and the delete button then asks for confirmation.
        list.getChildAt(0).performClick();
        album.findViewById(R.id.ivDeleteBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        StandInServerRule.waitUntil(() -> list.getChildCount() == 1);
        // Only Front 08:10 is gone from the server's clips.
        assertEquals(Collections.singletonList("Front 17:45"), mirror.mediaNames());
        assertEquals(View.GONE, album.findViewById(R.id.rlDelete).getVisibility());

        list.getChildAt(0).performClick();
        album.findViewById(R.id.ivDeleteBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // With the list empty, the no-photo view showing is the signal that the second delete
        // finished.
        StandInServerRule.waitUntil(() -> album.findViewById(R.id.rlNoPhoto).isShown());
        assertEquals(Collections.emptyList(), mirror.mediaNames());
    }
}
