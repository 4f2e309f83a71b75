/*
 * Opens the community's tag page and web page by their route actions against the rule's local
 * server. The tag tests scroll the list to its last row to get the next page, waiting for the
 * scroll to settle and the refresh spinner to stop before counting rows: tag t1 gives 20, then 40,
 * then 44 rows, a further scroll leaves 44, and tag t5 has none. The web test drives Robolectric's
 * WebView shadow by hand, pushing history entries and firing the page callbacks itself.
 */
package com.syvolin.snssdk.community;

import static com.syvolin.standin.server.StandInServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.community.discovery.SnsWebViewActivity;
import com.syvolin.snssdk.community.tag.media.TagMediaActivity;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

/**
 * The community's tag page and web page, opened by their routes.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityPagesTest {
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();

    private static TagMediaActivity openTag(String tag) {
        Intent intent = new Intent("action.PAGE_TAG_DETAIL").putExtra("TAG", tag).putExtra("NAME", "tag " + tag);
        return Robolectric.buildActivity(TagMediaActivity.class, intent).setup().get();
    }

    @Test
    public void theTagPagePagesToTheEndAndTellsAnEmptyTag() {
        TagMediaActivity page = openTag("t1");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipe_refresh_widget);
        // The first page holds 20 rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // The last page is short; a page past it leaves the list as it is.
        for (int expected : new int[]{40, 44, 44}) {
            // last is read again each round, since every page makes the list longer.
            int last = list.getAdapter().getItemCount() - 1;
            list.smoothScrollToPosition(last);
            // Both the idle scroll state and the last visible row are checked, so the wait ends
            // only once scrolling has stopped at the end of the list.
            waitUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && rows.findLastVisibleItemPosition() == last);
            waitUntil(() -> !refresh.isRefreshing());
            assertEquals(expected, list.getAdapter().getItemCount());
        }

        // Tag t5 has no items, so the error view shows the empty text in place of a list.
        TextView empty = openTag("t5").findViewById(R.id.error_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无内容", empty.getText().toString());
    }

    /** Stopping at the end again while its page loads asks for that page once more, not the next. */
    @Test
    public void theTagPageLoadsEachPageOnceAndStopsItsSpinnerOffline() {
        TagMediaActivity page = openTag("t1");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipe_refresh_widget);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // Jumps to the last of the 20 rows and lets the layout settle, so each one-pixel scroll
        // below stops at the end.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // The second stop comes while the second page is still loading; the count must still end
        // at 40, not 44.
        for (int i = 0; i < 2; i++) {
            list.smoothScrollBy(0, 1);
            list.stopScroll();
        }
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(40, list.getAdapter().getItemCount());

        // With no active network, a stop at the end of the 40 rows must not leave the spinner
        // running.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.scrollToPosition(39);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theWebPageLoadsStepsBackThroughItsLinksAndCloses() {
        // The server serves these pages under pages/ on its own base URL.
        String url = standIn.server.getBaseUrl() + "pages/spring_trip";
        Intent intent = new Intent("action.PAGE_PAGE_WEBVIEW").putExtra("url", url).putExtra("title", "春季自驾节");
        SnsWebViewActivity page = Robolectric.buildActivity(SnsWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The first load carries the default locale as Accept-Language, in the form en_US.
        assertEquals(Locale.getDefault().toString(), shadow.getLastAdditionalHttpHeaders().get("Accept-Language"));

        // The WebView here keeps no history itself: each page it would show is put in it.
        shadow.pushEntryToHistory(url);
        // Reports the first page as loaded, which the shadow never does on its own.
        shadow.performSuccessfulPageLoadClientCallbacks();
        String link = standIn.server.getBaseUrl() + "pages/route";
        // Calls the page's client as a tapped link would; the page then loads the link itself, as
        // the last loaded URL shows.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
        shadow.pushEntryToHistory(link);
        waitUntil(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(link, shadow.getLastLoadedUrl());
        // The first back goes to the previous entry and keeps the page open; the second, with no
        // entry left, closes it.
        page.onBackPressed();
        assertEquals(url, web.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
