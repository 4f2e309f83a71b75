package com.syvolin.car.camera.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.LocalAlbumActivity;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.snssdk.community.share.ShareActivity;
import com.syvolin.standin.server.CommunityHandler;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {
    /**
     * One day in milliseconds: old.jpg lies two days before trip.mp4, and new.jpg comes one minute
     * after trip.mp4 on the same day.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private LocalAlbumActivity album;

    /** Puts three files in the album and opens it from the main screen's drawer. */
    @Before
    public void putThreeFilesInTheAlbum() throws Exception {
        AlbumFiles.emptyAlbum();
        AlbumFiles.putPhoto("old.jpg", 10 * DAY);
        AlbumFiles.putVideo("trip.mp4", 12 * DAY);
        AlbumFiles.putPhoto("new.jpg", 12 * DAY + 60_000);
        // Opens the album through the drawer item and checks that the intent targets
        // LocalAlbumActivity.
        MainMaterialActivity main = start(MainMaterialActivity.class, null);
        main.findViewById(R.id.llLocalAlbum).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), opened.getComponent().getClassName());
        album = start(LocalAlbumActivity.class, opened);
    }

    /**
     * Starts through the rule, then advances the looper 500 ms so the screen's posted loading work
     * finishes.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T screen = server.start(type, intent);
        AlbumFiles.idle(500);
        return screen;
    }

    private RecyclerView list() {
        return album.findViewById(R.id.local_album_list);
    }

    /**
     * The labels of the rows shown: a day's header, then that day's files.
     */
    private List<String> rows() {
        // Idles first so recent changes reach the list; every position needs a laid-out holder,
        // which the short lists here provide.
        AlbumFiles.idle(100);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            View row = list().findViewHolderForAdapterPosition(i).itemView;
            // Day headers are plain TextViews, and file rows are named by their thumbnail's
            // content description.
            rows.add(row instanceof TextView ? "day" : row.findViewById(R.id.local_album_thumb).getContentDescription().toString());
        }
        return rows;
    }

    private View row(String name) {
        // The name must be one of rows(); otherwise indexOf gives -1 and no holder is found.
        return list().findViewHolderForAdapterPosition(rows().indexOf(name)).itemView;
    }

    private String editTitle() {
        return ((TextView) album.findViewById(R.id.fakeToolbarTitle)).getText().toString();
    }

    /**
     * Presses the positive button of the newest dialog, then idles so the work it starts can
     * finish.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AlbumFiles.idle(500);
    }

    /**
     * A row click queues the viewer's intent on the album, and starting from that intent passes
     * the chosen file on.
     */
    private LocalAlbumViewActivity open(String name) {
        row(name).performClick();
        return start(LocalAlbumViewActivity.class, shadowOf(album).getNextStartedActivity());
    }

    /**
     * Sorted, so comparisons don't depend on the order of the listing.
     */
    private static String[] albumFiles() {
        String[] names = new File(Constants.MEDIA_PATH).list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void albumListsFilesNewestFirstUnderTheirDay() {
        // new.jpg is a minute newer than trip.mp4, so it leads the newer day; old.jpg stands alone
        // under the older day.
        assertEquals(Arrays.asList("day", "new.jpg", "trip.mp4", "day", "old.jpg"), rows());
    }

    @Test
    public void selectingTwoAndDeletingRemovesExactlyThose() {
        // The long click enters edit mode with the row selected, and later plain clicks add to the
        // selection.
        row("new.jpg").performLongClick();
        row("old.jpg").performClick();
        assertEquals("2 selected", editTitle());

        album.findViewById(R.id.local_album_delete).performClick();
        confirm();

        // The files go from disk and from the list; the emptied day loses its header while
        // trip.mp4 keeps its own.
        assertEquals(Arrays.asList("trip.mp4"), Arrays.asList(albumFiles()));
        assertEquals(Arrays.asList("day", "trip.mp4"), rows());
    }

    @Test
    public void backAndSelectAllFollowEditMode() {
        row("trip.mp4").performLongClick();
        album.findViewById(R.id.fakeToolbarAllSelected).performClick();
        assertEquals("3 selected", editTitle());

        // The first back only leaves edit mode and hides the delete button; the second back closes
        // the album.
        album.onBackPressed();
        AlbumFiles.idle(500);
        assertFalse(album.isFinishing());
        assertEquals(View.GONE, album.findViewById(R.id.local_album_delete).getVisibility());

        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    @Test
    public void viewerDeleteRemovesTheShownFile() {
        LocalAlbumViewActivity viewer = open("old.jpg");
        assertEquals("old.jpg", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());

        viewer.findViewById(R.id.ivDelete).performClick();
        confirm();

        assertEquals(Arrays.asList("new.jpg", "trip.mp4"), Arrays.asList(albumFiles()));
        // After deleting the shown file, the viewer stays open on another file, here trip.mp4.
        assertEquals("trip.mp4", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aVideoPlaysAndItsTimeAdvances() {
        LocalAlbumViewActivity viewer = open("trip.mp4");
        viewer.findViewById(R.id.video_play).performClick();
        // 2100 ms of simulated play shows 2 s played; the end time is the 10 s length that
        // putVideo made the player report.
        AlbumFiles.idle(2100);

        assertEquals("00:00:02", ((TextView) viewer.findViewById(R.id.app_video_currentTime)).getText().toString());
        assertEquals("00:00:10", ((TextView) viewer.findViewById(R.id.app_video_endTime)).getText().toString());
    }

    @Test
    public void savingAChosenRangeOfAVideoAddsAnAlbumFileHoldingThatRange() throws Exception {
        LocalAlbumViewActivity viewer = open("trip.mp4");
        // Moves the start handle from 0 to 0.2 and the end from 1 to 0.6 of the bar: on the 10 s
        // video that is 2 s to 6 s, so 4 s is selected.
        AlbumFiles.drag(viewer.findViewById(R.id.viewSegments), 0f, 0.2f);
        AlbumFiles.drag(viewer.findViewById(R.id.viewSegments), 1f, 0.6f);
        assertEquals("00:00:04", ((TextView) viewer.findViewById(R.id.tvSelectedVideoDuration)).getText().toString());

        viewer.findViewById(R.id.ivSaveBtn).performClick();
        // The save page is shown before its end can be posted (a warm save ends within any idle).
        viewer.getSupportFragmentManager().executePendingTransactions();
        // The save page sits on the back stack while saving; the loop polls up to 200 times,
        // sleeping 20 ms and idling 20 ms each time, until it is popped.
        assertEquals(1, viewer.getSupportFragmentManager().getBackStackEntryCount());
        for (int i = 0; i < 200 && viewer.getSupportFragmentManager().getBackStackEntryCount() > 0; i++) {
            Thread.sleep(20);
            AlbumFiles.idle(20);
        }

        List<String> added = new ArrayList<>(Arrays.asList(albumFiles()));
        // Whatever remains after removing the three seeded names is the saved clip.
        added.removeAll(Arrays.asList("new.jpg", "old.jpg", "trip.mp4"));
        assertEquals(1, added.size());
        assertTrue(added.get(0).endsWith(".mp4"));
        // The length read from the clip's first track must match the 4 s range.
        assertEquals(4.0, VideoClipTest.seconds(new File(Constants.MEDIA_PATH, added.get(0))), 0.01);
    }

    @Test
    public void theSharePanelsMoreListsAnAppThatTakesImagesAndItsCommunityEntryPostsThePhoto() throws Exception {
        // Registers an app that accepts image/jpeg sends, so the More panel should list exactly
        // that one package.
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.SendActivity");
        shadowOf(album.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(album.getPackageManager()).addIntentFilterForActivity(gallery, new IntentFilter(Intent.ACTION_SEND, "image/jpeg"));
        LocalAlbumViewActivity viewer = open("new.jpg");
        viewer.findViewById(R.id.ivShare).performClick();
        AlbumFiles.idle(500);
        GridView platforms = panel(viewer, "SharePicFragment");

        // Position 1 answers with a not-installed toast here, and the last position opens the More
        // panel.
        platforms.performItemClick(null, 1, 0);
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        platforms.performItemClick(null, platforms.getCount() - 1, 0);
        AlbumFiles.idle(500);

        GridView apps = panel(viewer, "ShareMoreFragment");
        assertEquals(1, apps.getCount());
        View app = apps.getAdapter().getView(0, null, apps);
        assertEquals("org.example.gallery", ((TextView) app.findViewById(R.id.packageName)).getText().toString());

        viewer.findViewById(R.id.ivShare).performClick();
        AlbumFiles.idle(500);
        // Position 0 queues an intent that wraps the real one in EXTRA_INTENT, and the real one
        // must resolve to ShareActivity.
        panel(viewer, "SharePicFragment").performItemClick(null, 0, 0);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ShareActivity.class.getName(), album.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        // A user is logged in before the share screen starts, so the post is made as that user.
        StandInServerRule.logIn("1001", "token-1001", "secret-1001");
        ShareActivity share = start(ShareActivity.class, send);
        // A photo share shows no play icon.
        assertEquals(View.GONE, share.findViewById(R.id.ivPlayIcon).getVisibility());
        share.findViewById(R.id.post).performClick();
        StandInServerRule.waitUntil(share::isFinishing);
        CommunityHandler.Media posted = server.community.media.get(server.community.media.size() - 1);
        assertArrayEquals(Files.readAllBytes(new File(Constants.MEDIA_PATH, "new.jpg").toPath()), server.community.files.get(posted.file));
    }

    /**
     * Finds the dialog fragment by its tag and returns its grid; the tag must be that of the panel
     * now shown.
     */
    private static GridView panel(LocalAlbumViewActivity viewer, String tag) {
        DialogFragment panel = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag(tag);
        return panel.getView().findViewById(R.id.gridView);
    }
}
