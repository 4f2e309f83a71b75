/*
 * Hosts a HotTagsFragment child and feeds it tag data that arrives through the discovery
 * presenter, with pull-to-refresh. initView places the child into flHotTags and calls fetchData,
 * which asks the presenter for banners. Tag results are handed to the child, and the first tag
 * result after a pull also tells the child to refresh. A failure shows an error message and
 * re-enables swiping. Banner results and signature errors are only logged, and discovery and fan
 * results are ignored.
 */
package com.syvolin.car.camera.sns.popular;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.sns.discovery.DiscoveryContract;
import com.syvolin.car.camera.sns.discovery.DiscoveryPresenterImpl;
import com.syvolin.car.camera.sns.discovery.HotTagsFragment;
import com.syvolin.car.camera.sns.discovery.item.DiscoveryItem;
import com.syvolin.car.camera.sns.discovery.item.HotTagItem;
import com.syvolin.car.camera.sns.discovery.item.HotUserItem;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.NetworkStatus;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

import java.util.List;

public class PopularFragment extends BasePresentFragment<DiscoveryContract.Presenter> implements DiscoveryContract.View, SwipeRefreshLayout.OnRefreshListener {

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView error_view;

    /**
     * Looked up again from the child manager on each tag result, not kept from the instance
     * created in initView.
     */
    private HotTagsFragment hotTagsFragment;
    private int mCurPageId;
    private int mNextPageId;
    /**
     * Set by onRefresh and cleared by the next getTagsSuccess, so only the first tag result after
     * a pull also refreshes the child.
     */
    private boolean isRefresh = false;
    private static String TAG="PopularFragment";

    @Override
    protected DiscoveryContract.Presenter createPresenter() {
        return new DiscoveryPresenterImpl(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(TAG+"PopularFragment onCreate");
    }

    @Override
    protected View initView( LayoutInflater inflater,  ViewGroup container) {
        L.d(TAG+"PopularFragment initView");
        View inflate = inflater.inflate(R.layout.sns_popular_layout, container,false);
        error_view = inflate.findViewById(R.id.error_view);
        mSwipeRefreshLayout = inflate.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The replace puts a new child in flHotTags each time the view is built. Allowing state
        // loss lets the commit go ahead even after state is saved, but that transaction is then
        // not restored.
        getChildFragmentManager().beginTransaction().replace(R.id.flHotTags, new HotTagsFragment()).commitAllowingStateLoss();

        // Sent before the view is returned; the callbacks use mSwipeRefreshLayout and error_view,
        // which are already assigned above.
        fetchData();
        return inflate;
    }


    @Override
    public void fetchData() {
        L.d(TAG+"PopularFragment fetchData");

        getPresenter().getBanner();
    }

    @Override
    public void getDataFailure(String msg) {
        L.d(TAG+"PopularFragment getDataFailure s="+msg);
        // Re-enables the swiping that onRefresh turned off. The spinner itself was already cleared
        // there.
        mSwipeRefreshLayout.setEnabled(true);
        error_view.setVisibility(View.VISIBLE);
        // The message depends only on whether NetworkStatus reports a mobile connection; msg is
        // only logged.
        if (!NetworkStatus.isMobileConnected(getContext())) {
            error_view.setText(getString(R.string.unavailable_network));
        } else {
            error_view.setText(getString(R.string.remind_no_content));
        }
    }

    @Override
    public void invalidSignatureError() {
        L.d(TAG+"PopularFragment invalidSignatureError ");
    }

    @Override
    public void getDiscoveryDataSuccess(List<DiscoveryItem> dataList, int nextPageId) {

    }

    @Override
    public void getFansSuccess(List<HotUserItem> items) {

    }

    @Override
    public void getTagsSuccess(List<HotTagItem> items) {
        L.d(TAG+"PopularFragment getTagsSuccess s="+items.size());

        mSwipeRefreshLayout.setEnabled(true);
        error_view.setVisibility(View.GONE);
        // The child is found by its container id. The transaction from initView is committed
        // asynchronously, so this relies on it having run before tags arrive.
        hotTagsFragment = (HotTagsFragment) getChildFragmentManager().findFragmentById(R.id.flHotTags);
        hotTagsFragment.updateData(items);
        // Example: a pull sets isRefresh, the next tag list is given to the child and the child is
        // refreshed; a later tag result only updates the data.
        if(isRefresh){
            isRefresh=false;
            hotTagsFragment.onRefresh();
        }
    }

    @Override
    public void getBannerSuccess(List<BannerModel> bannerModelList) {
        L.d(TAG+"PopularFragment getBannerSuccess s="+bannerModelList);
    }

    /**
     * The spinner is cleared at once and swiping disabled until the tags come or fail. isRefresh
     * makes the next tag result also refresh the child.
     */
    @Override
    public void onRefresh() {

        L.d(TAG+"onRefresh 啦啦啦啦啦");

        isRefresh=true;
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        fetchData();
        getPresenter().getBanner();
    }
}
