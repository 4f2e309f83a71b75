/*
 * Hosts the discovery screen: it places list, hot-tag, banner and market child fragments into
 * their containers and feeds them data from the snssdk discovery presenter. initView adds the
 * children, wires pull-to-refresh and the scroll listener, then calls fetchData, which asks for
 * the banner data and list page 0. Each result callback finds its child fragment by container id
 * and hands over the items. The refresh indicator also serves as the loading flag: it is set on
 * each list request and cleared by a list result. Reaching the bottom of the scroll view requests
 * mNextPageId until that id is negative.
 */
package com.syvolin.car.camera.sns.discovery;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.InvalidSignatureEvent;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.discovery.BannerFragment;
import com.syvolin.snssdk.community.discovery.DiscoveryListFragment;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

import java.util.List;

public class DiscoveryFragment extends BasePresentFragment<com.syvolin.snssdk.community.discovery.DiscoveryContract.Presenter>
        implements com.syvolin.snssdk.community.discovery.DiscoveryContract.View,
        SwipeRefreshLayout.OnRefreshListener, NestedScrollView.OnScrollChangeListener {

    private TextView emptyView;
    /**
     * Page of the most recent getData call; it is passed to the list fragment along with the items
     * that arrive.
     */
    private int mCurPageId;
    /**
     * Taken from the last successful list response and starts at 0. A negative value stops
     * onScrollChange from asking for more pages.
     */
    private int mNextPageId;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private NestedScrollView mScrollView;
    private View flBanner;
    private View flMarket;

    @Override
    protected com.syvolin.snssdk.community.discovery.DiscoveryContract.Presenter createPresenter() {
        return new com.syvolin.snssdk.community.discovery.DiscoveryPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sns_discover_layout, container, false);
        emptyView = (TextView) view.findViewById(R.id.error_view);
        mScrollView = (NestedScrollView) view.findViewById(R.id.mScrollView);
        flBanner = view.findViewById(R.id.flBanner);
        flMarket = view.findViewById(R.id.flMarket);
        // The market container is shown only when AppUtil.isChinaApp returns true.
        flMarket.setVisibility(!AppUtil.isChinaApp() ? View.GONE : View.VISIBLE);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        // Each child goes into its own container, and the result callbacks later look them up by
        // those same ids.
        getChildFragmentManager().beginTransaction().replace(R.id.flDiscovery, new DiscoveryListFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.flHotTags, new com.syvolin.snssdk.community.discovery.HotTagsFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.flBanner, new BannerFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.flMarket, new MarketFragment()).commitAllowingStateLoss();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mScrollView.setOnScrollChangeListener(this);
        // The fetch runs from initView, so every new view of this fragment loads the banner and
        // page 0.
        fetchData();
        return view;
    }

    @Override
    public void getDiscoveryDataSuccess(List<DiscoveryItem> items, int nextPageId) {
        // Clearing the indicator also ends the loading state that onScrollChange checks.
        mSwipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        mNextPageId = nextPageId;
        DiscoveryListFragment listFragment = (DiscoveryListFragment)getChildFragmentManager().findFragmentById(R.id.flDiscovery);
        listFragment.setRecoveryDatas(items,mCurPageId);
    }

    @Override
    public void getDataFailure(String errorMsg) {
        L.d("error : " + errorMsg);
        // A null activity means the fragment is detached, so the views are left alone.
        if (getActivity() == null) return;
        mSwipeRefreshLayout.setRefreshing(false);
        // The no-content message stays visible until a later list success hides it.
        bindEmptyView(R.string.remind_no_content);
    }

    @Override
    public void getTagsSuccess(List<HotTagItem> items) {
        com.syvolin.snssdk.community.discovery.HotTagsFragment hotTagsFragment =
                (com.syvolin.snssdk.community.discovery.HotTagsFragment) getChildFragmentManager().findFragmentById(R.id.flHotTags);
        hotTagsFragment.updateData(items);
    }

    @Override
    public void getFansSuccess(List<HotUserItem> items) {

    }

    @Override
    public void getBannerSuccess(List<BannerModel> items) {

        // An empty carousel hides the banner container and a later one shows it again; the list is
        // passed to the banner fragment either way.
        flBanner.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
        BannerFragment bannerFragment = (BannerFragment)getChildFragmentManager().findFragmentById(R.id.flBanner);
        bannerFragment.updateData(items);
    }

    @Override
    public void invalidSignatureError() {
        // The signature error is only posted on the event bus; nothing on this screen changes.
        BusUtil.postEvent(new InvalidSignatureEvent());
    }

    @Override
    public void fetchData() {
        getPresenter().getBanner();
        getData(0);
    }

    private void getData(int pageId){
        mCurPageId = pageId;
        // Set before the request so that onScrollChange asks for no further page until the
        // response or failure clears it.
        mSwipeRefreshLayout.setRefreshing(true);
        getPresenter().getFindList(pageId);
    }

    private void bindEmptyView(int resId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(resId);
    }

    @Override
    public void onRefresh() {
        getData(0);
        getPresenter().getBanner();
        // Records a community refresh through StatisticHelper on each pull to refresh.
        StatisticHelper.refreshCommunity(1);
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The bottom is reached when the scroll offset equals the content height minus the
        // viewport height. For example, content 2400 and viewport 1600 give a scrollY of 800.
        // No page is asked for while one is loading or after the last (-1).
        if ((mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight()) == mScrollView.getScrollY()
                && !mSwipeRefreshLayout.isRefreshing() && mNextPageId >= 0) {
            // getData also overwrites mCurPageId with this page id.
            getData(mNextPageId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
