package com.syvolin.car.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.CameraRig;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.standin.camera.CameraStandIn;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The camera page of the main screen, from a saved camera's card to its session with the camera
 * stand-in, then its live view, album and tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraHomeTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private CameraRig rig;
    private MainMaterialActivity main;
    private CameraFragment camera;

    @Before
    public void setUp() throws Exception {
        CameraRig.signIn("alice");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "1234567890");
    }

    @After
    public void tearDown() {
        // Releases the rig that setUp built.
        rig.close();
    }

    /**
     * Connects through the card labelled C10, and the toolbar must then show the camera's name.
     */
    private void connect() {
        main = rig.connect("C10");
        camera = (CameraFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Family car", text(R.id.main_toolbar_title));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first child fragment of the requested type and fails the test if the page has
     * none.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : camera.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The camera page has the camera's answer: it no longer shows its loading dialog. */
    private boolean settled() {
        return !camera.getHelper().isLoadingShowing();
    }

    /**
     * Clicks the tab's own view, the parent of its custom view, so the tab layout handles it as a
     * tap.
     */
    private void tapTab(int position) {
        ((View) camera.mTabLayout.getTabAt(position).getCustomView().getParent()).performClick();
    }

    private File sdFile(String path, String time) throws Exception {
        File file = new File(rig.camera.sdFolder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time).getTime());
        return file;
    }

    @Test
    public void theAlbumListsTheCamerasFilesByDayAndDeletesTheSelectedOnTheCamera() throws Exception {
        // Three files over two days, two on the later day and one on the earlier, give two headers
        // and three items: five rows.
        File older = sdFile("MOVIE/2024_0101_100000.MP4", "2024-01-01 10:00");
        File photo = sdFile("PHOTO/2024_0102_090000.JPG", "2024-01-02 09:00");
        sdFile("MOVIE/2024_0102_080000.MP4", "2024-01-02 08:00");
        connect();
        AlbumFragment album = page(AlbumFragment.class);
        RecyclerView list = album.getView().findViewById(R.id.mRecyclerView);
        AlbumAdapter files = (AlbumAdapter) list.getAdapter();
        View editButton = album.getView().findViewById(R.id.fabShrink);

        tapTab(1);
        rig.waitUntil("the camera's files", () -> files.getItemCount() == 5);
        // Opening the album tab put the camera in mode 2.
        assertEquals("2", rig.camera.mode);
        // Position 0 is the later day's header and 1 its photo, newer than that day's movie at 2;
        // position 3 is the earlier day's header and 4 its movie.
        assertEquals("2024-01-02", ((AlbumHeaderItem) files.getItem(0)).getDate());
        assertEquals(photo.getName(), ((AlbumItem) files.getItem(1)).getMediaInfo().fileName);
        assertEquals("2024-01-01", ((AlbumHeaderItem) files.getItem(3)).getDate());
        assertEquals(older.getName(), ((AlbumItem) files.getItem(4)).getMediaInfo().fileName);

        // The edit button enters edit mode and shows the album title bar; pressed again with a
        // selection, it asks to confirm the delete.
        editButton.performClick();
        rig.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAlbumTitle).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1 selected", text(R.id.album_toolbar_title));
        // Position 3 is the earlier day's header, and clicking it selects that day's file, so the
        // count reaches 2 and the older movie is deleted along with the photo.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("2 selected", text(R.id.album_toolbar_title));
        editButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // After the camera deletes both, only the later day's header and its movie remain, and
        // edit mode has ended.
        rig.waitUntil("the deletion", () -> files.getItemCount() == 2);
        assertFalse(photo.exists());
        assertFalse(older.exists());
        assertEquals("2024-01-02", ((AlbumHeaderItem) files.getItem(0)).getDate());
        assertFalse(album.isEditMode());

        // A pull to refresh once the camera is gone says so and stops its spinner.
        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.DISCONNECTED);
        SwipeRefreshLayout pull = album.getView().findViewById(R.id.swipe_refresh_widget);
        // The spinner is set by hand because onRefresh is called directly, not through a pull
        // gesture.
        pull.setRefreshing(true);
        album.onRefresh();
        assertEquals(main.getString(R.string.disconnected_camera), ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void aTabChangeSendsTheCameraItsModeWhichARecordingCameraRefuses() throws Exception {
        connect();
        // Once connected, the camera is in mode 1, with the live tab shown.
        assertEquals("1", rig.camera.mode);

        tapTab(1);
        rig.waitUntil("playback mode", () -> "2".equals(rig.camera.mode) && settled());
        // Playback mode clears the keep-screen-on flag, and returning to the live tab sets it
        // again.
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tapTab(0);
        rig.waitUntil("movie mode", () -> "1".equals(rig.camera.mode) && settled());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // With the camera recording, the switch is refused: a toast appears, the first tab stays
        // selected, and the mode stays 1.
        rig.camera.recording = true;
        tapTab(1);
        rig.waitUntil("the refusal", () -> main.getString(R.string.in_recording).equals(ShadowToast.getTextOfLatestToast()));
        rig.settle();
        assertEquals(0, camera.mTabLayout.getSelectedTabPosition());
        assertEquals("1", rig.camera.mode);
    }

    @Test
    public void theLiveViewOpensSwitchesLensRetriesAndItsSnapshotMakesTheCameraTakeAPhoto() throws Exception {
        connect();
        CameraPlayerFragment player = page(CameraPlayerFragment.class);
        rig.waitUntil("the live view", () -> player.containerNormal.getVisibility() == View.VISIBLE);

        // With the camera in mode 2, the stream after the lens switch fails and the error view
        // shows, though the rear lens is now chosen; back in mode 1, the retry restores the live
        // view.
        rig.camera.mode = "2";
        player.ivSwitchCamera.performClick();
        rig.waitUntil("the stream's failure", () -> player.containerError.getVisibility() == View.VISIBLE);
        assertTrue(rig.camera.rearLens);
        rig.camera.mode = "1";
        player.btnError.performClick();
        rig.waitUntil("the live view again", () -> player.containerNormal.getVisibility() == View.VISIBLE);

        // Fullscreen hides the toolbar, and back leaves fullscreen and shows it again.
        player.ivPreviewFullscreen.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.flToolbar).getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.flToolbar).getVisibility());

        // The snapshot has the camera write one photo to its SD folder; list() gives null until
        // that folder exists.
        player.flSnap.performClick();
        File photos = new File(rig.camera.sdFolder, "PHOTO");
        rig.waitUntil("the camera's photo", () -> photos.list() != null && photos.list().length == 1);
        rig.waitUntil("the message", () -> main.getString(R.string.snap_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void duringASessionThePhonesGpsPositionReachesTheCamera() throws Exception {
        connect();
        // Skips other started services until it reaches the start intent for the GPS service.
        Intent start = shadowOf(rig.app).getNextStartedService();
        while (!start.getComponent().getClassName().equals(GPSProviderService.class.getName())) {
            start = shadowOf(rig.app).getNextStartedService();
        }
        // Built by hand because Robolectric records service starts without running them; flags 0
        // and start id 1 are passed.
        ServiceController<GPSProviderService> gps = Robolectric.buildService(GPSProviderService.class, start).create().startCommand(0, 1);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(31.25);
        position.setLongitude(121.5);
        // The simulated fix must reach the camera as the text latitude,longitude.
        shadowOf((LocationManager) rig.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);

        rig.waitUntil("the camera's position", () -> "31.25,121.5".equals(rig.camera.gpsPosition));
        // Destroyed by hand, as it was built outside the app.
        gps.destroy();
    }
}
