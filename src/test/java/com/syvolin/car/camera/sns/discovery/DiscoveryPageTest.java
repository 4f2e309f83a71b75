package com.syvolin.car.camera.sns.discovery;

import static com.syvolin.standin.server.StandInServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.InvalidSignatureEvent;
import com.syvolin.car.camera.event.SnsEvent;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.standin.server.CommunityHandler;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovery page (banners, hot tags, feed, car assistant) and the event-driven tag grid, as
 * screens a caller shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryPageTest {
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void on(InvalidSignatureEvent event) {
            received.add(event);
        }
    }

    private Intent tapBanner(ViewPager banners, int position) {
        banners.setCurrentItem(position, false);
        waitUntil(() -> banners.getChildCount() > 0);
        for (int i = 0; i < banners.getChildCount(); i++) {
            View child = banners.getChildAt(i);
            if (child.getLeft() == banners.getScrollX()) {
                child.performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachBannerOpensItsPageAndIsCounted() {
        show(new DiscoveryFragment());
        waitUntil(() -> activity.findViewById(R.id.mImageCycleView) != null);
        ViewPager banners = (ViewPager) ((android.view.ViewGroup) activity.findViewById(R.id.mImageCycleView)).getChildAt(0);
        waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);

        Intent web = tapBanner(banners, 0);
        assertEquals("action.PAGE_PAGE_WEBVIEW", web.getAction());
        assertEquals(standIn.server.getBaseUrl() + "pages/spring_trip", web.getStringExtra("url"));
        Intent tag = tapBanner(banners, 1);
        assertEquals("action.PAGE_TAG_DETAIL", tag.getAction());
        assertEquals("t3", tag.getStringExtra("TAG"));
        waitUntil(() -> standIn.community.banners.get(1).visits == 1);
    }

    @Test
    public void aRefusedSignatureIsAnnounced() {
        StandInServerRule.logIn("1003", "token-of-a-lost-session", "secret");
        Events events = new Events();
        BusUtil.register(events);
        try {
            show(new DiscoveryFragment());
            waitUntil(() -> !events.received.isEmpty());
            TextView error = activity.findViewById(R.id.error_view);
            assertEquals(View.VISIBLE, error.getVisibility());
        } finally {
            BusUtil.unregister(events);
        }
    }

    @Test
    public void theTagGridShowsTheTagOfTheEvent() {
        FunnyCarFragment grid = new FunnyCarFragment();
        show(grid);
        BusUtil.postEvent(new SnsEvent("t4", 1));
        List<String> tagged = new ArrayList<>();
        for (CommunityHandler.Media item : standIn.community.media) {
            if (item.tagIds.contains("t4")) {
                tagged.add(item.id);
            }
        }
        waitUntil(() -> grid.mListAdapter.getItemCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.mListAdapter.getItemCount(); i++) {
            shown.add(grid.mListAdapter.getItem(i).model.mediaId);
        }
        assertEquals(tagged, shown);
    }
}
