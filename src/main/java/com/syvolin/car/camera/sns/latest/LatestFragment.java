/*
 * Shows a two-column grid of discovery items loaded through the discovery presenter, with
 * pull-to-refresh. Both fetchData and onRefresh go through getData, which records the requested
 * page, shows the spinner and asks the presenter for that page. The presenter answers through
 * getDiscoveryDataSuccess or getDataFailure, which clear the spinner. A page-0 result replaces the
 * grid, and any other page is appended. Tapping a cell opens the community detail screen for that
 * item's media id. Banner, fan and tag results and signature errors are ignored here.
 */
package com.syvolin.car.camera.sns.latest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.sns.discovery.DiscoveryContract;
import com.syvolin.car.camera.sns.discovery.DiscoveryPresenterImpl;
import com.syvolin.car.camera.sns.discovery.adapter.DiscoveryAdapter;
import com.syvolin.car.camera.sns.discovery.item.DiscoveryItem;
import com.syvolin.car.camera.sns.discovery.item.HotTagItem;
import com.syvolin.car.camera.sns.discovery.item.HotUserItem;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.NetworkStatus;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.GridItemDecoration;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class LatestFragment extends BasePresentFragment<DiscoveryContract.Presenter> implements
        DiscoveryContract.View, SwipeRefreshLayout.OnRefreshListener, FlexibleAdapter.OnItemClickListener {

    /**
     * Built over mDataList in onCreateView, so the grid starts from that list's contents; later
     * results reach the adapter through updateDataSet and onLoadMoreComplete.
     */
    DiscoveryAdapter mListAdapter;
    /**
     * The shown code never adds to this list itself after handing it to the adapter.
     */
    List<DiscoveryItem> mDataList = new ArrayList<>();
    GridLayoutManager mGridLayoutManager;
    RecyclerView mRecyclerView;

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView error_view;
    /**
     * Page id of the request in flight, read when the result arrives to decide between replacing
     * and appending, so it must be set before the request is sent.
     */
    private int mCurPageId;
    /**
     * Next page id reported by the presenter with the last successful result.
     */
    private int mNextPageId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View inflate = inflater.inflate(R.layout.fragment_latest, null);
        mRecyclerView = inflate.findViewById(R.id.mRecyclerView);
        mSwipeRefreshLayout = inflate.findViewById(R.id.swipe_refresh_widget);
        error_view = inflate.findViewById(R.id.error_view);

        // Two columns, with each item taking one span.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Separates cells with white gaps of length_4 pixels.
        GridItemDecoration itemDecoration = new GridItemDecoration(getContext(), false);
        itemDecoration.setDecorationColor(Color.WHITE);
        itemDecoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_4));
        mRecyclerView.addItemDecoration(itemDecoration);

        FlexibleAdapter.enableLogs(true);   //Enable logs
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListAdapter = new DiscoveryAdapter(mDataList);
        // Registers this fragment so taps on cells reach onItemClick.
        mListAdapter.addListener(this);
        mRecyclerView.setAdapter(mListAdapter);

        return inflate;
    }

    @Override
    protected DiscoveryContract.Presenter createPresenter() {
        return new DiscoveryPresenterImpl(this);
    }

    @Override
    public void fetchData() {
        L.d("LatestFragment fetchData");

        // The initial load always starts at page 0, so its result replaces whatever the grid
        // holds.
        getData(0);
    }

    private void getData(int pageId) {

        // Stored before the request so the callback can tell which page it is answering.
        mCurPageId = pageId;
        // The spinner stays on until one of the two result callbacks turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        getPresenter().getFindList(pageId);
    }

    @Override
    public void onRefresh() {
        L.d("LatestFragment onRefresh");

        // A pull always reloads from page 0 rather than the next page.
        getData(0);
    }

    @Override
    public void getDiscoveryDataSuccess(List<DiscoveryItem> dataList, int nextPageId) {
        L.d("LatestFragment getDiscoveryDataSuccess");

        mSwipeRefreshLayout.setRefreshing(false);
        error_view.setVisibility(View.GONE);
        mNextPageId = nextPageId;
        // Example: after getData(0), mCurPageId is 0 and dataList replaces every item; after a
        // request for page 3, dataList is appended to the items already shown.
        if (mCurPageId == 0) {
            mListAdapter.updateDataSet(dataList);
        } else {
            mListAdapter.onLoadMoreComplete(dataList);
        }
    }

    @Override
    public void getDataFailure(String msg) {
        L.d("LatestFragment getDataFailure");

        mSwipeRefreshLayout.setRefreshing(false);
        error_view.setVisibility(View.VISIBLE);
        // The message depends only on whether NetworkStatus reports a mobile connection, not on
        // msg: with none it shows unavailable_network, otherwise remind_no_content.
        if (!NetworkStatus.isMobileConnected(getContext())) {
            error_view.setText(getString(R.string.unavailable_network));
        } else {
            error_view.setText(getString(R.string.remind_no_content));
        }
    }

    /**
     * Signature errors get no handling on this screen.
     */
    @Override
    public void invalidSignatureError() {
    }

    @Override
    public boolean onItemClick(int position) {
        // Only the item's mediaId is sent, under the key "CommunityModel", with the detail screen
        // resolved from the action string through SnsRouter. Returning false tells the adapter not
        // to activate the tapped item.
        DiscoveryItem item = mListAdapter.getItem(position);
        Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
        intent.putExtra("CommunityModel", item.model.mediaId);
        SnsRouter.with(getActivity()).startActivity(intent);
        return false;
    }

    /**
     * Banner, fan and tag results from the shared presenter are not used by this screen.
     */
    @Override
    public void getBannerSuccess(List<BannerModel> bannerModelList) {
    }

    @Override
    public void getFansSuccess(List<HotUserItem> items) {
    }

    @Override
    public void getTagsSuccess(List<HotTagItem> items) {
    }
}
