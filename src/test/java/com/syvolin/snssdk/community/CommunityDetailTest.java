/*
 * Opens the media detail screen under Robolectric against the rule's local server and checks that
 * likes, follows and reports change the server's own records and that the profile counts come from
 * it. A test that needs a user first calls logIn with a seed user's id, token and secret;
 * openDetail builds the screen from its route and waits until the like label is filled, which
 * marks the media as loaded. Screens started by clicks are taken from Robolectric's record of
 * started activities and built by hand. The last tests cover the video address look-up, the
 * landscape video size, the report length limits and the English plural helper.
 */
package com.syvolin.snssdk.community;

import static com.syvolin.standin.server.StandInServerRule.logIn;
import static com.syvolin.standin.server.StandInServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.mediadetail.CommunityDetailActivity;
import com.syvolin.snssdk.community.report.ReportActivity;
import com.syvolin.snssdk.community.userprofile.UserProfileActivity;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerContract;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerPresenter;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media detail screen and the pages it leads to (profile, report), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityDetailTest {
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();

    private static CommunityDetailActivity openDetail(String mediaId) {
        // The media id travels in the CommunityModel extra of the detail route's action.
        Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL").putExtra("CommunityModel", mediaId);
        CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup().get();
        TextView like = detail.findViewById(R.id.tvDetailLike);
        waitUntil(() -> like.getText().length() > 0);
        return detail;
    }

    @Test
    public void aLikeReachesTheServer() {
        logIn("1003", "token-1003", "secret-1003");
        TextView like = openDetail("m2").findViewById(R.id.tvDetailLike);
        assertEquals("赞 0", like.getText().toString());
        like.performClick();
        // The label changes from 赞 0 to 已赞 1 right after the click, before the server has the
        // like, so the server's record is awaited on its own.
        assertEquals("已赞 1", like.getText().toString());
        // The test reads m2's record at index 1 of the server's media list.
        waitUntil(() -> standIn.community.media.get(1).likedBy.contains("1003"));
    }

    @Test
    public void theProfileShowsTheServersCountsAndAFollowRaisesThem() {
        logIn("1001", "token-1001", "secret-1001");
        // The author of m5 is 1001: the author's name opens the own profile.
        CommunityDetailActivity detail = openDetail("m5");
        detail.findViewById(R.id.tvDetailUserName).performClick();
        // The click only records the profile intent; building the activity from it opens the
        // profile as the app would.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView fans = profile.findViewById(R.id.follow_count);
        TextView follows = profile.findViewById(R.id.attention_count);
        waitUntil(() -> fans.getText().length() > 0);
        // The seed data gives 1001 one fan and no follows.
        assertEquals("1", fans.getText().toString());
        assertEquals("0", follows.getText().toString());

        // The author of m2 is 1002.
        openDetail("m2").findViewById(R.id.tvDetailFollow).performClick();
        waitUntil(() -> standIn.community.users.get("1001").follows.contains("1002"));
        // The profile opened earlier shows the new follow count without being opened again.
        assertEquals("1", follows.getText().toString());
    }

    /** The video host keeps m4 with no stream address: its mp4 address takes a second look-up. */
    @Test
    public void theVideoHostsAddressIsFoundOrTheLookUpFails() {
        // Collects both outcomes in call order: a URL string on success, a string resource id on
        // failure.
        List<Object> answers = new ArrayList<>();
        VideoPlayerPresenter presenter = new VideoPlayerPresenter(new VideoPlayerContract.View() {
            @Override
            public void onGetMediaUrlSuccess(String url) {
                answers.add(url);
            }

            @Override
            public void onGetMediaUrlFailure(int stringRes) {
                answers.add(stringRes);
            }
        });
        // Each call waits for its answer before the next, so the list order is m4, m1, m99.
        presenter.getMediaUrl("m4");
        waitUntil(() -> answers.size() == 1);
        presenter.getMediaUrl("m1");
        waitUntil(() -> answers.size() == 2);
        presenter.getMediaUrl("m99");
        waitUntil(() -> answers.size() == 3);
        String files = standIn.server.getBaseUrl() + "files/";
        // m4 and m1 both resolve to an mp4 under the server's files path, and the unknown m99
        // fails with request_error.
        assertEquals(java.util.Arrays.asList(files + "m4.mp4", files + "m1.mp4", R.string.request_error), answers);
    }

    /** A 20:9 phone turned sideways: a 16:9 video takes the screen's height, not its width. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aVideoTurnedToLandscapeFitsTheScreen() {
        ActivityController<CommunityDetailActivity> controller = Robolectric.buildActivity(CommunityDetailActivity.class,
                new Intent("action.PAGE_COMMUNITY_DETAIL").putExtra("CommunityModel", "m1")).setup();
        waitUntil(() -> controller.get().findViewById(R.id.app_video_box) != null);
        // The leading + adds landscape to the current qualifiers, and configurationChange hands it
        // to the running screen.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        ViewGroup.LayoutParams box = controller.get().findViewById(R.id.app_video_box).getLayoutParams();
        // Sideways the screen is 800 by 360: the video takes the full 360 height and 360 × 16 / 9
        // = 640 width, while fitting the 800 width would need a height of 450, more than the
        // screen has.
        assertEquals(360, box.height);
        assertEquals(640, box.width);
    }

    private static ReportActivity openReport() {
        // Builds the report page directly, without the detail screen, for media m2 with type 0.
        Intent intent = new Intent().putExtra("type", 0).putExtra("id", "m2");
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    /**
     * Types the text, taps send and runs the main looper so any toast is shown. Returns the newest
     * toast text, which is an earlier one if this send showed none.
     */
    private static String send(ReportActivity page, String text) {
        ((EditText) page.findViewById(R.id.report_edit)).setText(text);
        page.findViewById(R.id.report_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aReportNeedsTenToTwoHundredCharacters() {
        logIn("1003", "token-1003", "secret-1003");
        ReportActivity page = openReport();
        // Blank text counts as empty, and nine characters are one too few.
        assertEquals("请输入举报内容", send(page, "   "));
        assertEquals("举报内容至少10个字", send(page, "123456789"));
        ((EditText) page.findViewById(R.id.report_edit)).setText(String.join("", Collections.nCopies(200, "字")));
        // Reaching 200 characters shows the maximum toast as soon as the text is set, with no
        // send.
        assertEquals("举报内容最多200字", ShadowToast.getTextOfLatestToast());
        // None of these attempts reached the server.
        assertTrue(standIn.community.reports.isEmpty());
    }

    @Test
    public void aValidReportReachesTheServerAndClosesThePage() {
        logIn("1003", "token-1003", "secret-1003");
        openDetail("m2").findViewById(R.id.tvDetailReport).performClick();
        ReportActivity page = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        send(page, "这条内容和行车无关，是广告");
        // A successful send closes the page; the success toast is read once it has.
        waitUntil(page::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals("m2", standIn.community.reports.get(0).get("id"));
        assertEquals("这条内容和行车无关，是广告", standIn.community.reports.get(0).get("reason"));
    }

    @Test
    public void aReportSentLoggedOutAsksForTheLoginAndEndsItsLoading() {
        // No logIn here: the rule's setup leaves an empty user with no token, so the send fails,
        // the loading dialog is closed and the login screen is started.
        ReportActivity page = openReport();
        assertEquals("举报失败，请稍后重试", send(page, "这条内容和行车无关，是广告"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(UserLoginYiActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(standIn.community.reports.isEmpty());
    }

    @Test
    public void anEnglishLabelTakesThePluralUnlessTheCountIsOne() {
        // Count 1 keeps the singular, 2 adds an s and the true flag puts the count in front;
        // follows stays as given at 0, and the Chinese word 粉丝 is left unchanged.
        assertEquals("fan", StringUtils.pluralityWords("1", "fan", false));
        assertEquals("2 fans", StringUtils.pluralityWords("2", "fan", true));
        assertEquals("follows", StringUtils.pluralityWords("0", "follows", false));
        assertEquals("粉丝", StringUtils.pluralityWords("2", "粉丝", false));
    }
}
