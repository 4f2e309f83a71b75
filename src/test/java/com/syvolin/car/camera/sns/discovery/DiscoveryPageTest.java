/*
 * Shows the discovery, popular, latest, tag and feed fragments one at a time inside a plain
 * AppCompatActivity, against StandInServerRule's community data. show adds a fragment
 * synchronously. close removes the given fragments and checks that none are left, so a test that
 * forgets one fails. Events is registered on the Otto bus only where a test needs it. It records
 * InvalidSignatureEvent, and through Otto's DeadEvent it records events that no other subscriber
 * took. Tests that log in with a refused token log out afterwards with logIn("", null, null).
 */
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

import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.InvalidSignatureEvent;
import com.syvolin.car.camera.event.SnsEvent;
import com.syvolin.car.camera.sns.latest.LatestFragment;
import com.syvolin.car.camera.sns.popular.PopularFragment;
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
 * The discovery page (banners, hot tags, feed, car assistant), the popular and latest pages, a
 * tag's page, the recommended feed and the event-driven tag grid, as screens a caller shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryPageTest {
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh host activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private void show(Fragment fragment) {
        // commitNow runs the transaction at once, so the fragment's views exist when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** Closes the pages shown: nothing they showed stays behind. */
    private void close(Fragment... pages) {
        for (Fragment page : pages) {
            activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        }
        // Only top-level fragments are listed, and after the removals that list must be empty.
        assertEquals(new ArrayList<>(), activity.getSupportFragmentManager().getFragments());
    }

    public static class Events {
        final List<Object> received = new ArrayList<>();
        final List<Object> unheard = new ArrayList<>();

        @Subscribe
        public void on(InvalidSignatureEvent event) {
            received.add(event);
        }

        @Subscribe
        public void on(DeadEvent event) {
            // Otto wraps an event that had no subscriber in a DeadEvent. Only the inner event is
            // kept.
            unheard.add(event.event);
        }
    }

    private Intent tapBanner(ViewPager banners, int position) {
        // The ViewPager keeps neighbouring pages as children too. The child whose left edge equals
        // the scroll offset is the one on screen, and only that child is clicked.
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
        // The server has three banners.
        waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);

        Intent web = tapBanner(banners, 0);
        assertEquals("action.PAGE_PAGE_WEBVIEW", web.getAction());
        assertEquals(standIn.server.getBaseUrl() + "pages/spring_trip", web.getStringExtra("url"));
        Intent tag = tapBanner(banners, 1);
        assertEquals("action.PAGE_TAG_DETAIL", tag.getAction());
        assertEquals("t3", tag.getStringExtra("TAG"));
        // The server counts the click on banner 1 once.
        waitUntil(() -> standIn.community.banners.get(1).visits == 1);
    }

    @Test
    public void aRefusedSignatureIsAnnouncedAndARefreshLoadsAgain() {
        // User 1003 is logged in with a token the server refuses. That raises
        // InvalidSignatureEvent and shows the error view.
        StandInServerRule.logIn("1003", "token-of-a-lost-session", "secret");
        Events events = new Events();
        BusUtil.register(events);
        DiscoveryFragment page = new DiscoveryFragment();
        try {
            show(page);
            waitUntil(() -> !events.received.isEmpty());
            TextView error = activity.findViewById(R.id.error_view);
            assertEquals(View.VISIBLE, error.getVisibility());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving Events on the shared
            // bus for later tests.
            BusUtil.unregister(events);
        }
        // Logged out, a pull loads the page and its message goes.
        StandInServerRule.logIn("", null, null);
        page.onRefresh();
        waitUntil(() -> page.getView().findViewById(R.id.error_view).getVisibility() == View.GONE);
        close(page);
    }

    @Test
    public void popularAndLatestShowTheirContentAfterAFailedLoad() {
        StandInServerRule.logIn("1003", "token-of-a-lost-session", "secret");
        PopularFragment popular = new PopularFragment();
        show(popular);
        View error = popular.getView().findViewById(R.id.error_view);
        View swipe = popular.getView().findViewById(R.id.swipe_refresh_widget);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // Pulled before any tag has come, the tag strip has no page to reload; a failed pull can
        // be repeated.
        HotTagsFragment hotTags = (HotTagsFragment) popular.getChildFragmentManager().findFragmentById(R.id.flHotTags);
        // The strip is refreshed before any tag has arrived, so it has no page to reload.
        // Popular's pull fails again, and the enabled widget shows it can be pulled once more.
        hotTags.onRefresh();
        popular.onRefresh();
        waitUntil(swipe::isEnabled);
        LatestFragment latest = new LatestFragment();
        show(latest);
        View latestError = latest.getView().findViewById(R.id.error_view);
        latest.onRefresh();
        waitUntil(() -> latestError.getVisibility() == View.VISIBLE);

        StandInServerRule.logIn("", null, null);
        popular.onRefresh();
        latest.onRefresh();
        // After logging out, all three loads must succeed: chips present, widget enabled, Latest's
        // error gone.
        waitUntil(() -> hotTags.mListAdapter.getItemCount() > 0 && swipe.isEnabled()
                && latestError.getVisibility() == View.GONE);
        assertEquals(View.GONE, error.getVisibility());
        close(latest, popular);
    }

    @Test
    public void theTagGridShowsTheTagOfTheEvent() {
        FunnyCarFragment grid = new FunnyCarFragment();
        show(grid);
        // Another tag is chosen while the first still loads.
        BusUtil.postEvent(new SnsEvent("t3", 1));
        BusUtil.postEvent(new SnsEvent("t4", 1));
        List<String> tagged = new ArrayList<>();
        // The expected ids are the server's t4 media, in list order.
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

        // Closed, the grid takes no more events.
        close(grid);
        Events events = new Events();
        BusUtil.register(events);
        BusUtil.postEvent(new SnsEvent("t2", 1));
        BusUtil.unregister(events);
        // With the grid removed, no subscriber takes the SnsEvent, so Otto delivers exactly one
        // DeadEvent. Zero would mean the grid was still registered.
        assertEquals(1, events.unheard.size());
    }

    @Test
    public void aTagPageOfTheMostSeenShowsThemFirst() {
        CarEncyclopediaFragment page = CarEncyclopediaFragment.newInstance("t1", 1, 0);
        show(page);
        // The load starts here. Its first item is m2, which is seen more than m1.
        page.updataData();
        waitUntil(() -> page.mListAdapter.getItemCount() == 20);
        assertEquals("m2", page.mListAdapter.getItem(0).model.mediaId);
    }

    @Test
    public void aFeedPageMadeOffScreenShowsTheKeptFeedAtOnce() {
        // Once the feed has loaded, a feed page made off screen (a pager's neighbour) shows the
        // first page kept from that load at once.
        RecommendFragment feed = new RecommendFragment();
        show(feed);
        waitUntil(() -> feed.mListAdapter.getItemCount() == 20);
        RecommendFragment next = new RecommendFragment();
        // Marked as not visible, like a pager's off-screen neighbour.
        next.setUserVisibleHint(false);
        show(next);
        // No waiting is needed: the new page shows the 20 items kept from the first feed's load at
        // once.
        assertEquals(20, next.mListAdapter.getItemCount());
    }
}
