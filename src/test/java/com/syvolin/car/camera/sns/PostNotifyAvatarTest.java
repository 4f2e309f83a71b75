/*
 * Drives the app's community screens end to end under Robolectric against the community data held
 * by StandInServerRule: the notification list and its delete, a trimmed video post, a photo post
 * with a new tag, and an avatar upload. Robolectric records started activities rather than
 * launching them. Each test therefore builds the next screen from the intent the previous one
 * recorded (open, or buildActivity with that intent), and returns results by hand with
 * receiveResult, as pick does for the album. Every test begins with openMain, which logs in user
 * 1001 first, and waits on asynchronous server work with waitUntil.
 */
package com.syvolin.car.camera.sns;

import static com.syvolin.standin.server.StandInServerRule.logIn;
import static com.syvolin.standin.server.StandInServerRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.AccountSettingActivity;
import com.syvolin.car.camera.activity.LocalAlbumActivity;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.NotifyForCarActivity;
import com.syvolin.car.camera.activity.YiPlayerForPublishActivity;
import com.syvolin.car.camera.album.AlbumFiles;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.car.camera.fragment.SquareFragment;
import com.syvolin.car.camera.sns.discovery.adapter.DiscoveryAdapter;
import com.syvolin.car.camera.sns.latest.LatestFragment;
import com.syvolin.snssdk.community.share.ShareActivity;
import com.syvolin.snssdk.community.tag.TagSelectActivity;
import com.syvolin.snssdk.community.userprofile.UserProfileActivity;
import com.syvolin.standin.server.CommunityHandler;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Notifications, posting a phone file and changing the avatar, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostNotifyAvatarTest {
    /**
     * Supplies the server, its community lists (media, tags, files, users, notices) and the static
     * logIn and waitUntil helpers.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Gives each test its own files, removed after the test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static View row(RecyclerView list, int position) {
        // A row's holder exists only after the list has laid out that position. Without this wait,
        // the next line would get null.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Answers the album the screen opened in pick mode with this file. */
    private static void pick(Activity screen, File file) {
        ShadowActivity shadow = shadowOf(screen);
        // Taking the next started-for-result intent uses it up, so each pick needs its own album
        // request.
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LocalAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra(LocalAlbumActivity.EXTRA_PICK_MODE, false));
        // Answers the screen's onActivityResult as the album would, with RESULT_OK and the picked
        // path.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(LocalAlbumFragment.EXTRA_FILE_PATH, file.getPath()));
    }

    private File picture() throws IOException {
        // newFile fails if the name already exists in the folder, so a test may call picture at
        // most once.
        File file = folder.newFile("photo.jpg");
        // Fixed bytes, checked later byte for byte against what the server stored.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        return file;
    }

    /** The main screen, for the logged-in user 1001. */
    private static ActivityController<MainMaterialActivity> openMain() {
        // The login is set before the activity is built, so the main screen's first loads run as
        // user 1001.
        logIn("1001", "token-1001", "secret-1001");
        return Robolectric.buildActivity(MainMaterialActivity.class).setup();
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // Uses up the next activity `from` started and builds it through setup, so its views are
        // ready.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void notificationsListTheServersItemsAndADeleteRemovesOne() {
        ActivityController<MainMaterialActivity> main = openMain();
        View dot = main.get().findViewById(R.id.ivNotifyDot);
        // The dot shows once the server's unseen notices have loaded. The test waits because
        // loading is asynchronous.
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        main.get().findViewById(R.id.flNotify).performClick();
        NotifyForCarActivity page = open(NotifyForCarActivity.class, main.get());
        RecyclerView list = page.findViewById(R.id.rvNotify);
        // The server holds two notices, so the list settles at two rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Likes (none), then comments, then messages.
        assertEquals("拍得真清楚", text(row(list, 0), R.id.tvNotifyContent));
        assertEquals("老司机小王", text(row(list, 1), R.id.tvNotifyUser));

        // Deleting row 0 removes it on the server as well. The remaining message moves up to row
        // 0, and the server keeps 1 notice.
        row(list, 0).findViewById(R.id.tvNotifyDelete).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("一起去自驾吗？", text(row(list, 0), R.id.tvNotifyContent));
        assertEquals(1, standIn.community.notices.size());

        // Back on the main screen, what was shown counts as seen.
        main.pause().resume();
        waitUntil(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void aVideosPreviewOpensThePlayerWhoseSavedCutIsWhatThePostUploads() throws IOException {
        MainMaterialActivity main = openMain().get();
        main.findViewById(R.id.ivRight).performClick();
        ShareActivity share = open(ShareActivity.class, main);
        File video = AlbumFiles.putVideo("trip.mp4", 0);
        pick(share, video);
        // Runs the main-looper work posted by the picked result, so the preview is set up before
        // its play icon is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        share.findViewById(R.id.ivPlayIcon).performClick();
        // The player is started for a result. That result is handed back to the share screen once
        // the player finishes.
        Intent playing = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(YiPlayerForPublishActivity.class.getName(), playing.getComponent().getClassName());
        assertEquals(video.getPath(), playing.getStringExtra("filePath"));
        YiPlayerForPublishActivity player = standIn.start(YiPlayerForPublishActivity.class, playing);
        // The drags need a laid-out segment view, so the test first waits for it to have a width.
        waitUntil(() -> player.findViewById(R.id.viewSegments).getWidth() > 0);
        AlbumFiles.drag(player.findViewById(R.id.viewSegments), 0f, 0.2f);
        AlbumFiles.drag(player.findViewById(R.id.viewSegments), 1f, 0.6f);
        player.findViewById(R.id.ivRight).performClick();
        waitUntil(player::isFinishing);
        // Carries the player's result code and intent, holding the saved cut's path, back to the
        // share screen.
        shadowOf(share).receiveResult(playing, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());

        share.findViewById(R.id.post).performClick();
        waitUntil(share::isFinishing);
        // The last media entry is the post just made. Its file key finds the uploaded bytes.
        byte[] posted = standIn.community.files.get(standIn.community.media.get(standIn.community.media.size() - 1).file);
        File clip = new File(shadowOf(player).getResultIntent().getStringExtra(YiPlayerForPublishActivity.EXTRA_FILE_PATH));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), posted);
        // The upload equals the saved cut and is smaller than the source video, so the cut is what
        // was posted.
        assertTrue(posted.length < video.length());
    }

    @Test
    public void aPostUploadsAPhoneFileThatThenLeadsLatest() throws IOException {
        MainMaterialActivity main = openMain().get();
        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        main.findViewById(R.id.ivRight).performClick();
        ShareActivity share = open(ShareActivity.class, main);
        File photo = picture();
        pick(share, photo);
        ((EditText) share.findViewById(R.id.etReportContent)).setText("新车到手");
        // A tag of the user's own.
        share.findViewById(R.id.tvAddTag).performClick();
        Intent tagPage = shadowOf(share).getNextStartedActivityForResult().intent;
        // The tag page is built from the intent the share screen started for a result.
        TagSelectActivity tags = Robolectric.buildActivity(TagSelectActivity.class, tagPage).setup().get();
        ((EditText) tags.findViewById(R.id.editSearch)).setText("新车");
        ((ViewGroup) tags.findViewById(R.id.tagCustomListView)).getChildAt(0).performClick();
        shadowOf(share).receiveResult(tagPage, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        share.findViewById(R.id.post).performClick();
        waitUntil(share::isFinishing);
        // The server held 44 media items, so the new post is at index 44. As checked below, it
        // gets id m45.
        CommunityHandler.Media posted = standIn.community.media.get(44);
        assertEquals("新车到手", posted.title);
        // Five tags existed, so the user's new tag is appended at index 5 with id t6.
        assertEquals("新车", standIn.community.tags.get(5).name);
        assertEquals("t6", posted.tagIds.get(0));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), standIn.community.files.get(posted.file));

        Fragment square = main.getSupportFragmentManager().getFragments().stream().filter(SquareFragment.class::isInstance)
                .findFirst().get();
        // After the post, the community page has moved its pager to item 1, the Latest page.
        assertEquals(1, ((ViewPager) square.getView().findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView latest = square.getChildFragmentManager().getFragments().stream().filter(LatestFragment.class::isInstance)
                .findFirst().get().getView().findViewById(R.id.mRecyclerView);
        // Latest reloads asynchronously. The wait ends when the new post m45 leads the list.
        waitUntil(() -> "m45".equals(((DiscoveryAdapter) latest.getAdapter()).getItem(0).model.mediaId));
        assertEquals("新车到手", text(row(latest, 0), R.id.tv_title));
    }

    @Test
    public void anAvatarUploadChangesTheUsersIcon() throws IOException {
        // The drawer's user leads to the own profile, whose avatar leads to the account page.
        MainMaterialActivity main = openMain().get();
        main.findViewById(R.id.rlUserInfo).performClick();
        UserProfileActivity profile = open(UserProfileActivity.class, main);
        // A follow count appears only after the profile has loaded from the server. Tapping the
        // avatar before that could miss the loaded state.
        waitUntil(() -> ((TextView) profile.findViewById(R.id.follow_count)).getText().length() > 0);
        profile.findViewById(R.id.head_img).performClick();
        // The avatar tap starts the account page for a result, which the last line waits on.
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        account.findViewById(R.id.llAccountAvatar).performClick();
        // Idling commits the dialog fragment the avatar row showed, so the next line can find it
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment panel = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("UploadUserIconFragment");
        panel.getDialog().findViewById(R.id.rlLocalAlbum).performClick();
        File picture = picture();
        pick(account, picture);

        // The user's icon changes from "avatar1001.png" once the upload is stored. The new icon
        // key then maps to the picked file's bytes.
        waitUntil(() -> !"avatar1001.png".equals(standIn.community.users.get("1001").icon));
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                standIn.community.files.get(standIn.community.users.get("1001").icon));
        // The account page reports RESULT_OK to the profile once the avatar has changed.
        waitUntil(() -> shadowOf(account).getResultCode() == Activity.RESULT_OK);
    }
}
