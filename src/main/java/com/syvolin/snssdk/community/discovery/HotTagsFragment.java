/*
 * Shows the discovery page's hot tags in a horizontal row over one list that updateData replaces
 * wholesale. A tap records the position for statistics and routes action.PAGE_TAG_DETAIL with the
 * tag's id as "TAG" and its name as "NAME".
 */
package com.syvolin.snssdk.community.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovery page's hot tags, in a row; a tap opens the tag's page.
 */
public class HotTagsFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {
    private final List<HotTagItem> items = new ArrayList<>();
    private FlexibleAdapter<HotTagItem> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FlexibleAdapter<>(items, this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Replaces every tag; it may only be called after onCreateView, which makes the adapter.
     */
    public void updateData(List<HotTagItem> tags) {
        items.clear();
        items.addAll(tags);
        adapter.updateDataSet(items);
    }

    @Override
    public boolean onItemClick(int position) {
        // The position is sent as text, so the first tag is "0".
        StatisticHelper.tagClick(String.valueOf(position));
        HotTagItem item = items.get(position);
        SnsRouter.with(getActivity()).startActivity(new Intent("action.PAGE_TAG_DETAIL")
                .putExtra("TAG", item.mClassify.id).putExtra("NAME", item.mClassify.name));
        return false;
    }
}
