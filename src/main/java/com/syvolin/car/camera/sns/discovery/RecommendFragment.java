/*
 * Shows recommended media in a two-column grid, loaded 20 at a time. Requests go through the
 * presenter when there is one, otherwise through getRecommendList, and results arrive in bindData,
 * which replaces or appends items and advances mPageId. bindData keeps mDataList (the grid items)
 * and mCommunityList (the models behind them) the same length. fetchData can first fill the grid
 * from cached JSON in PreferenceUtil. Scrolling to the end loads the next page, and a tap opens
 * the community detail page for that item's mediaId.
 */
package com.syvolin.car.camera.sns.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.sns.discovery.adapter.TagMediaAdapter;
import com.syvolin.car.camera.sns.discovery.item.TagMediaItem;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.medialist.MediaListPresenter;
import com.syvolin.snssdk.community.medialist.MediaListView;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.TransformMap;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.widget.GridItemDecoration;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class RecommendFragment extends BasePresentFragment implements MediaListView, FlexibleAdapter.OnItemClickListener {
    private static String TAG = "PopularFragment";
    RecyclerView mRecyclerView;
    GridLayoutManager mGridLayoutManager;
    TagMediaAdapter mListAdapter;

    private TextView emptyView;
    private LinearLayout mCoordinatorLayout;
    List<TagMediaItem> mDataList = new ArrayList<>();
    private boolean hasLocalData = false;
    private String localJson;
    private List<IndexModel> mCommunityList;
    /**
     * Index of the next page to request; 0 also means the next remote result replaces the list
     * instead of appending.
     */
    private int mPageId = 0;

    /**
     * Updated on every scroll so the idle check can tell whether the last item is on screen.
     */
    public int lastVisibleItem;
    private int mPosition;
    public CompositeSubscription compositeSubscription;

    @Override
    protected IBasePresenter createPresenter() {
        return new MediaListPresenter(this);
    }

    @Override
    public void fetchData() {
        // Cache first, so stored items show at once; the network page 0 that follows then replaces
        // them.
        bindCache();
        refreshData();
    }

    /**
     * Only position is stored, directly on the instance; the arguments carry media_type 1.
     */
    public static RecommendFragment newInstance(int position, int tagId) {
        L.d(TAG + "RecommendFragment newInstance");
        Bundle args = new Bundle();
        args.putInt("media_type", 1);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        fragment.mPosition = position;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_encyclopedia_fragment, container, false);
        L.d(TAG +"RecommendFragment onCreateView ");
        localJson = PreferenceUtil.getInstance().getRecommendJson();
        // TextUtils.isEmpty treats null and an empty string alike, so either leaves hasLocalData
        // false and bindCache does nothing.
        if(TextUtils.isEmpty(localJson)){
            hasLocalData = false;
        }else{
            hasLocalData = true;
        }
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        emptyView = (TextView) rootView.findViewById(R.id.error_view);
        mCoordinatorLayout = (LinearLayout) rootView.findViewById(R.id.mCoordinatorLayout);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        GridItemDecoration gridItemDecoration = new GridItemDecoration(getContext(), false);
        gridItemDecoration.setDecorationColor(Color.WHITE);
        gridItemDecoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_4));
        mRecyclerView.addItemDecoration(gridItemDecoration);


        mListAdapter = new TagMediaAdapter(mDataList);
        mRecyclerView.setHasFixedSize(true);
        mListAdapter.addListener(this);
        mRecyclerView.setAdapter(mListAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Loads more when scrolling stops with the last item visible. With 20 items
                    // and lastVisibleItem 19, 19 + 1 == 20, so page mPageId is requested.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mListAdapter != null
                            && lastVisibleItem + 1 == mListAdapter.getItemCount()) {
                        L.d("PopularFragment onScrollChange 上拉加载");
                        doRequest();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
                }
            });
        // bindData appends into mCommunityList, so it must exist before the first result arrives.
        if (mCommunityList == null) {
            mCommunityList = new ArrayList<>();
        }
        initSubscription();
        refreshData();
        return rootView;
    }

    @Override
    public MediaListPresenter getPresenter() {
        return (MediaListPresenter) super.getPresenter();
    }

    private void doRequest() {
        L.d("PopularFragment doRequest getRecommendList");
        if (getPresenter() != null) {
            // The page size of 20 is fixed; the page index is whatever mPageId holds when the call
            // is made.
            getPresenter().getRecommendList(mPageId, 20);
        } else {
            // Without a presenter the request is made here, and its callbacks go to bindData or
            // getMediaListFailed.
            getRecommendList(mPageId, 20);
        }
    }

    @Override
    public void onUploadSuccess(int localId) {

    }

    @Override
    public void onUploadFailed(String data) {

    }

    @Override
    public void updateUploadStatus(String reason, boolean isSuccess) {

    }

    @Override
    public void getMediaListFailed() {
        // A failure can arrive after the fragment is detached; then there is nothing to show.
        if (getActivity() == null) {
            return;
        }
        // With nothing loaded, the empty message replaces the grid. If items are already shown
        // they stay, and a toast appears only while this page is visible to the user.
        if (mCommunityList == null || mCommunityList.size() <= 0) {
            bindEmptyView(R.string.remind_no_content);
        } else {
            if (isVisibleToUser) {
                Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void bindEmptyView(int resId) {
        mCoordinatorLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(resId);
    }


    @Override
    public void bindData(List<IndexModel> communityList, boolean local) {
        // communityList must be non-null, as its size is read here before any check.
        L.d(TAG + ",RecommendFragment bindData communityList=" + communityList.size());
        // Cached data replaces both lists outright and leaves mPageId as it is.
        if (local) {
            mCommunityList = communityList;
            mDataList.clear();
            for(int i=0;i<communityList.size();i++){
                mDataList.add(new TagMediaItem(communityList.get(i)));
            }
        } else {
            // An empty or null page changes nothing, so mPageId does not advance and the same page
            // is asked for again next time.
            if (communityList != null && communityList.size() > 0) {
                // Page 0 is a refresh, so old items, cached ones included, are cleared first.
                // Example: after a refresh 20 items arrive, the lists hold 20 and mPageId is 1;
                // the next load appends 20 more, giving 40 and mPageId 2.
                if (mPageId == 0) {
                    mCommunityList.clear();
                    mDataList.clear();
                }
                for(int i=0;i<communityList.size();i++){
                    mDataList.add(new TagMediaItem(communityList.get(i)));
                }
                mCommunityList.addAll(communityList);
                mPageId++;
            }
        }
        L.d(TAG +"RecommendFragment bindData mCommunityList=" + mCommunityList.size() + ",communityList=" + communityList.size());
        if (mCommunityList != null && mCommunityList.size() > 0) {
            mCoordinatorLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            bindEmptyView(R.string.remind_no_content);
        }

        mListAdapter.updateDataSet(mDataList);
    }

    @Override
    public void updateProgress(int progress) {

    }

    @Override
    public void updateThumb(String path) {

    }

    @Override
    public void updatePlayIcon(boolean show) {

    }

    @Override
    public void updateUploadView(boolean show) {

    }

    public void refreshData() {
        // Resetting to 0 makes bindData clear the lists when the reply comes.
        mPageId = 0;
        doRequest();
    }

    private void bindCache() {
        if (hasLocalData) {
            bindData(IndexModel.parse(localJson) , true);
        }
    }

    /**
     * HotTagsFragment calls this on page change and on refresh. Unlike refreshData it keeps
     * mPageId, so it requests the page after those already shown and appends it.
     */
    public void updataData(){
        L.d("PopularFragment RecommendFragment updataData");
        doRequest();
    }



    @Override
    public void onDestroy() {
        // Unsubscribes pending requests so their callbacks don't run against a destroyed view.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        super.onDestroy();
    }

    private void initSubscription() {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
    }

    public void getRecommendList(int pageId, int pageSize){
        initSubscription();
        // The raw response is mapped to a list of IndexModel before subscription; success binds it
        // as remote data and failure goes to getMediaListFailed.
        compositeSubscription.add(RetrofitSourceData.getInstance().getRecommendList(pageId, pageSize)
                .map(new TransformMap<>(IndexModel.class))
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<IndexModel>>(compositeSubscription) {
                    @Override
                    public void onSuccess(List<IndexModel> indexModelList) {
                        bindData(indexModelList, false);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        getMediaListFailed();
                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }

    @Override
    public boolean onItemClick(int position) {

        // The detail page receives only the item's mediaId under the CommunityModel key, not the
        // model itself.
        TagMediaItem mediaItem = mListAdapter.getItem(position);
        Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
        intent.putExtra("CommunityModel", mediaItem.model.mediaId);
        SnsRouter.with(getActivity()).startActivity(intent);
        return false;
    }
}
