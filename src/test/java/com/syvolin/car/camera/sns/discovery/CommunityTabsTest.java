/*
 * Checks the three pages of the community tab under Robolectric against StandInServerRule's
 * community data: Popular with its hot-tag chips and a tag's paged grid, Latest, and the market
 * page's web links. The @Before method opens the main screen and selects bottom tab 1, which holds
 * a SquareFragment. It then waits until that fragment has added PopularFragment and Popular has
 * added its HotTagsFragment. Every test reaches its page through the square fragment's child
 * fragments using page and showTab.
 */
package com.syvolin.car.camera.sns.discovery;

import static com.syvolin.standin.server.StandInServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.fragment.SquareFragment;
import com.syvolin.car.camera.sns.discovery.adapter.DiscoveryAdapter;
import com.syvolin.car.camera.sns.discovery.item.HotTagItem;
import com.syvolin.car.camera.sns.latest.LatestFragment;
import com.syvolin.car.camera.sns.popular.PopularFragment;
import com.syvolin.car.camera.sns.popular.TitleFragmentPagerAdapter;
import com.syvolin.snssdk.community.discovery.SnsWebViewActivity;
import com.syvolin.snssdk.community.mediadetail.CommunityDetailActivity;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.standin.server.CommunityHandler;
import com.syvolin.standin.server.StandInServerRule;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The community page's three tabs, from the main screen's community tab, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabsTest {
    /**
     * Supplies the server with its tags, media and base URL, and the static waitUntil.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private MainMaterialActivity activity;
    private SquareFragment square;

    @Before
    public void showCommunityPage() {
        activity = Robolectric.buildActivity(MainMaterialActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        square = (SquareFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(SquareFragment.class::isInstance).findFirst().get();
        // Both fragments are added asynchronously after setup returns. Until then,
        // page(PopularFragment.class) would throw and hotTags would be null.
        waitUntil(() -> square.getChildFragmentManager().getFragments().stream()
                .anyMatch(PopularFragment.class::isInstance) && hotTags() != null);
    }

    private HotTagsFragment hotTags() {
        // The hot tags live in Popular's child fragment manager, in the flHotTags container.
        return (HotTagsFragment) page(PopularFragment.class).getChildFragmentManager().findFragmentById(R.id.flHotTags);
    }

    private <T extends Fragment> T showTab(int position, Class<T> type) {
        ((TabLayout) square.getView().findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Selecting the tab moves the square fragment's pager. page then finds the fragment by
        // type among its children.
        return page(type);
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : square.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // No child fragment of the type means the page was never added, which fails the test.
        throw new AssertionError("no " + type);
    }

    /**
     * Waits until the grid has laid out the position, so the holder lookup is never null.
     */
    private static View cell(RecyclerView grid, int position) {
        waitUntil(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void popularShowsTheServersTagsAndATagsGridAfterAChipTap() {
        HotTagsFragment hotTags = hotTags();
        List<String> expected = new ArrayList<>();
        // The chips start with a fixed entry padded with two spaces on each side, followed by the
        // server's tags in order.
        expected.add("  推荐  ");
        for (CommunityHandler.Tag tag : standIn.community.tags) {
            expected.add(tag.name);
        }
        waitUntil(() -> hotTags.mListAdapter.getItemCount() == expected.size());
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < expected.size(); i++) {
            chips.add(((HotTagItem) hotTags.mListAdapter.getItem(i)).mClassify.name);
        }
        assertEquals(expected, chips);

        // Cell 1 is the first server tag, t1. Tapping it moves the tag pager to page 1, which
        // holds that tag's grid.
        cell(hotTags.mRecycerView, 1).performClick();
        assertEquals(1, hotTags.mViewPager.getCurrentItem());
        CarEncyclopediaFragment page = (CarEncyclopediaFragment) ((TitleFragmentPagerAdapter) hotTags.mViewPager.getAdapter()).getItem(1);
        // A tag's grid loads 20 items per page.
        waitUntil(() -> page.mListAdapter.getItemCount() == 20);
        // Tag t1 carries every media item: its newest first.
        assertEquals("自驾游 第1条", text(cell(page.mRecyclerView, 0), R.id.tv_title));
        // m1 is a video, m2 a photo: only the video has the play icon.
        assertEquals(View.VISIBLE, cell(page.mRecyclerView, 0).findViewById(R.id.ivPlayIcon).getVisibility());
        assertEquals(View.GONE, cell(page.mRecyclerView, 1).findViewById(R.id.ivPlayIcon).getVisibility());

        // Scrolling settles twice at the last item before the next page has come: it comes once.
        page.mRecyclerView.scrollToPosition(19);
        waitUntil(() -> page.lastVisibleItem == 19);
        for (int i = 0; i < 2; i++) {
            page.mRecyclerView.smoothScrollBy(0, 1);
            page.mRecyclerView.stopScroll();
        }
        waitUntil(() -> page.mListAdapter.getItemCount() >= 40);
        page.mRecyclerView.smoothScrollToPosition(39);
        // 20 + 20 + 4 = 44 items in all. If the double settle had loaded twice, the ids would no
        // longer run m1 to m44 without repeats.
        waitUntil(() -> page.mListAdapter.getItemCount() >= 44);
        for (int i = 0; i < page.mListAdapter.getItemCount(); i++) {
            assertEquals("m" + (i + 1), page.mListAdapter.getItem(i).model.mediaId);
        }

        // A pull to refresh brings the server's new tag, and the pages shown are the new ones.
        CommunityHandler.Tag tag = new CommunityHandler.Tag();
        tag.id = "t6";
        tag.name = "新车";
        standIn.community.tags.add(tag);
        // The new tag is added on the server first. The refresh must then bring it as one more
        // chip.
        PopularFragment popular = showTab(0, PopularFragment.class);
        popular.onRefresh();
        waitUntil(() -> hotTags.mListAdapter.getItemCount() == expected.size() + 1);
        // A finished refresh leaves the pull-to-refresh widget enabled again.
        assertTrue(popular.getView().findViewById(R.id.swipe_refresh_widget).isEnabled());
        cell(hotTags.mRecycerView, 2).performClick();
        CarEncyclopediaFragment shown = (CarEncyclopediaFragment) ((TitleFragmentPagerAdapter) hotTags.mViewPager.getAdapter()).getItem(2);
        // Cell 2 is now the second tag. Its page must come from the rebuilt pager, and that page
        // is added and loaded.
        waitUntil(() -> shown.isAdded() && shown.mListAdapter.getItemCount() > 0);
    }

    @Test
    public void latestShowsTheNewestMediaFirst() {
        // A media item just posted brings the Latest tab.
        EventBus.getDefault().post(new UploadTaskEvent());
        assertEquals(1, ((ViewPager) square.getView().findViewById(R.id.viewpager)).getCurrentItem());
        LatestFragment latest = page(LatestFragment.class);
        RecyclerView grid = latest.getView().findViewById(R.id.mRecyclerView);
        // Latest's first page holds 24 items, newest first as m1 to m24.
        waitUntil(() -> grid.getAdapter().getItemCount() == 24);
        DiscoveryAdapter items = (DiscoveryAdapter) grid.getAdapter();
        for (int i = 0; i < 24; i++) {
            assertEquals("m" + (i + 1), items.getItem(i).model.mediaId);
        }
        // m2 is a photo seen 123456 times with 10050 comments; m1 a video with its poster.
        View cell = cell(grid, 1);
        // Counts are divided by 10000 with four decimals: 123456 gives 12.3456 and 10050 gives
        // 1.0050, each followed by 万.
        assertEquals("12.3456万", text(cell, R.id.tv_visits));
        assertEquals("1.0050万", text(cell, R.id.tv_comments));
        // A photo's thumbnail asks for a square one third of the screen width. A video uses its
        // poster file instead.
        int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
        String photo = items.getItem(1).model.mediaUrl;
        assertEquals(photo + "?thumb=1&w=" + size + "&h=" + size, items.getItem(1).model.thumbnailUrl);
        assertEquals(standIn.server.getBaseUrl() + "files/m1_poster.png", items.getItem(0).model.thumbnailUrl);
        // Only a video has the play icon.
        assertEquals(View.GONE, cell.findViewById(R.id.ivPlayIcon).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.ivPlayIcon).getVisibility());

        // A tap opens the media's detail screen, which shows the server's title.
        cell.performClick();
        // The tap starts the detail screen. It is built from that intent and loads its title from
        // the server.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TextView title = Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup().get().findViewById(R.id.tvDetailTitle);
        waitUntil(() -> "汽车百科 第2条".equals(title.getText().toString()));
    }

    @Test
    public void aCarAssistantEntryOpensItsPageInTheWebScreen() {
        MarketFragment market = showTab(2, MarketFragment.class);
        waitUntil(() -> market.getView() != null);
        market.getView().findViewById(R.id.tvTire).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Resolving through the package manager finds the target whether or not the intent names
        // its class.
        assertEquals(SnsWebViewActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The web screen gets the server's page URL and the entry's title as extras.
        assertEquals(standIn.server.getBaseUrl() + "pages/tire", intent.getStringExtra("url"));
        assertEquals("轮胎", intent.getStringExtra("title"));
    }
}
