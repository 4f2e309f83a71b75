/*
 * Shows the discovery feed as a two-column grid with white gaps, backed by one list that the
 * adapter is built over. setRecoveryDatas edits that list in place and then hands it back to the
 * adapter, so a page 0 result replaces the feed and later pages are appended. Nested scrolling is
 * off, so the grid grows inside the page's own scroll. A tap routes action.PAGE_COMMUNITY_DETAIL
 * with the cell's media id.
 */
package com.syvolin.snssdk.community.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.widget.GridItemDecoration;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovery page's feed: a two-column grid that grows with the page's scroll (it does not
 * scroll itself). A tap opens the media.
 */
public class DiscoveryListFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {
    /**
     * The list the adapter shows; clicks index into it, so its order must match the adapter's.
     */
    private final List<DiscoveryItem> items = new ArrayList<>();
    private FlexibleAdapter<DiscoveryItem> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Off, so the enclosing page does the scrolling and the grid does not take the gesture.
        recyclerView.setNestedScrollingEnabled(false);
        GridItemDecoration decoration = new GridItemDecoration(getContext(), false);
        decoration.setDecorationColor(Color.WHITE);
        // White gaps of the length_4 size between cells.
        decoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_4));
        recyclerView.addItemDecoration(decoration);
        adapter = new FlexibleAdapter<>(items, this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** Page 0 replaces the feed, a later page is added below it. */
    public void setRecoveryDatas(List<DiscoveryItem> pageItems, int curPageId) {
        // A caller may only use this after onCreateView, since the adapter is made there. For
        // example, page 0 with 10 items leaves 10, and page 1 with 10 more leaves 20.
        if (curPageId == 0) {
            items.clear();
        }
        items.addAll(pageItems);
        adapter.updateDataSet(items);
    }

    @Override
    public boolean onItemClick(int position) {
        Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
        // The position indexes items directly, so a click must never come from a list that is out
        // of step with items.
        intent.putExtra("CommunityModel", items.get(position).model.mediaId);
        SnsRouter.with(getActivity()).startActivity(intent);
        // False leaves the item not activated in the adapter.
        return false;
    }
}
