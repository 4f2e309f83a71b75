/*
 * Shows a paged two-column grid of media for one tag id and media type, asking for 20 items per
 * page. newInstance stores the tag and type both in the arguments and in fields, and onCreate
 * reads them back from the arguments. fetchData asks for the current page. The scroll listener
 * records the last visible position while scrolling and asks for the next page once scrolling
 * stops at the end. Results come back through onGetTagDetailMediaListSuccess or its failure twin,
 * from the presenter or from the fragment's own direct request. bindData appends them and advances
 * mPageId, and updataData starts over from page 0.
 */
package com.syvolin.car.camera.sns.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.sns.discovery.adapter.TagMediaAdapter;
import com.syvolin.car.camera.sns.discovery.item.TagMediaItem;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.community.tag.media.TagMediaPresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.widget.GridItemDecoration;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarEncyclopediaFragment extends BasePresentFragment<TagDetailConstract.MediaPresenter> implements
        TagDetailConstract.MediaView ,FlexibleAdapter.OnItemClickListener {

    RecyclerView mRecyclerView;
    TagMediaAdapter mListAdapter;
    GridLayoutManager mGridLayoutManager;
    private String mTagId;
    private NestedScrollView mScrollView;
    /**
     * Passed unchanged with every request; it is 0 when no argument supplies it, because getInt
     * falls back to 0.
     */
    private int mMediaType = 0;
    List<TagMediaItem> mDataList = new ArrayList<>();
    /**
     * Next page to request. It starts at 0, rises only after a non-empty page, and is reset only
     * by resetData.
     */
    private int mPageId = 0; //分页
    /**
     * Set just before a request and cleared by both callbacks. Only the scroll listener checks it,
     * so fetchData and updataData can start a request while another is running.
     */
    private boolean isLoading;
    /**
     * Written by onScrolled and read when scrolling goes idle, so it holds the position from the
     * last scroll movement.
     */
    public int lastVisibleItem;
    private int mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        L.d("PopularFragment CarEncyclopediaFragment onCreate");
        // A fragment recreated from its saved state keeps its arguments but not its fields, so
        // reading them here restores the tag and type that newInstance also set directly.
        Bundle args = getArguments();
        if (args != null) {
            mTagId = args.getString("tag_id");
            mMediaType = args.getInt("media_type");
            L.d("PopularFragment CarEncyclopediaFragment onCreate mTagId=" + mTagId + ",mMediaType=" + mMediaType);
        }
    }

    /**
     * Only the tag id and media type go into the arguments; the position is kept in a field alone.
     */
    public static CarEncyclopediaFragment newInstance(String id, int position, int mediaType) {

        Bundle args = new Bundle();
        args.putString("tag_id", id);
        args.putInt("media_type", mediaType);
        CarEncyclopediaFragment fragment = new CarEncyclopediaFragment();
        fragment.setArguments(args);
        fragment.mPosition = position;
        fragment.mTagId = id;
        fragment.mMediaType = mediaType;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.car_encyclopedia_fragment, container, false);
        L.d("PopularFragment CarEncyclopediaFragment onCreateView");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // Two spans per row, so each item takes half the width.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        GridItemDecoration itemDecoration = new GridItemDecoration(getContext(), false);
        itemDecoration.setDecorationColor(Color.WHITE);
        itemDecoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_4));
        mRecyclerView.addItemDecoration(itemDecoration);
        mListAdapter = new TagMediaAdapter(mDataList);
        mRecyclerView.setHasFixedSize(true);
        mListAdapter.addListener(this);
        mRecyclerView.setAdapter(mListAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                // Load more only once scrolling stops with the last item visible and no page is
                // loading. Positions are zero-based: with 20 items, the last visible index must be
                // 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mListAdapter != null && lastVisibleItem + 1 == mListAdapter.getItemCount() && !isLoading) {
                    L.d("PopularFragment onScrollChange 上拉加载");
                    getCategoryData(mTagId);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的item的位置
                lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
            }
        });

        return view;

    }

    @Override
    public void fetchData() {

        Logger.print("PopularFragment", "------------------------- mMediaType = " + mMediaType + "mTagId=" + mTagId);
        // A null or empty tag id requests nothing.
        if (!TextUtils.isEmpty(mTagId)) {
            getCategoryData(mTagId);
        }
    }

    public void getCategoryData(String tagId) {
        // When offline it returns before setting isLoading, so no callback follows and the page
        // counter is unchanged.
        if (!YiSnsSdk.getNetworkState().isNetWorkConnected()) {
            L.d("PopularFragment getCategoryData 网线没有连接 ");
            return;
        }
        isLoading = true;
        // Without a presenter the fragment makes the request itself, and that request reports
        // through the same success and failure callbacks.
        if (getPresenter() != null) {
            // The page size of 20 is what the scroll check relies on when it compares the last
            // position with the item count.
            getPresenter().getTagDetailMediaList(mMediaType, tagId, mPageId, 20);
        }else{
            L.d("PopularFragment getCategoryData getPresenter null ");
            getTagDetailMediaList(mMediaType, tagId, mPageId, 20);
        }
    }

    @Override
    public void onGetTagDetailMediaListSuccess(IndexResultModel model) {
        // Cleared before binding so that the next stop at the end of the list can load again.
        isLoading = false;
        bindData(model.items);
    }

    @Override
    public void onGetTagDetailMediaListFailure() {
        // mPageId is left as it is, so the next scroll to the end asks for the same page again.
        isLoading = false;
    }

    @Override
    public void onGetTagUserListSuccess(SearchUserResult model) {

    }

    @Override
    public void onGetTagUserListFailure() {

    }

    @Override
    protected TagDetailConstract.MediaPresenter createPresenter() {

        return new TagMediaPresenter(this);
    }

    /**
     * Page 0 replaces the list and later pages are appended. For example, after two full pages the
     * list holds 40 items and mPageId is 2. An empty or null page changes neither the list nor the
     * counter, so an empty first page leaves any earlier items in place.
     */
    private void bindData(List<IndexModel> communityList) {
        L.d("PopularFragment communityList="+(communityList == null ? 0 : communityList.size()));
        if (communityList != null && communityList.size() > 0) {
            if (mPageId == 0) {
                mDataList.clear();
            }
            for (int i = 0; i < communityList.size(); i++) {
                mDataList.add(new TagMediaItem(communityList.get(i)));
            }
            mPageId ++;
        } else {
            if (mPageId == 0) {

                L.d("PopularFragment bindData 内容为空");
            }
        }
        // The same list instance the adapter was built with is handed back after every response,
        // including an empty one.
        mListAdapter.updateDataSet(mDataList);
    }


    /**
     * Resets the page counter and list before fetching, so the next response is bound as page 0
     * and replaces everything.
     */
    public void updataData(){
        resetData();
        fetchData();
    }


    /**
     * Requests straight from the shared data source when there is no presenter, and sends each
     * result or error to the fragment's own callbacks.
     */
    public void getTagDetailMediaList(int mediaType, String tagId, int pageId, int size) {
        RetrofitSourceData.getInstance()
                .getTagDetailMediaList(mediaType,tagId,pageId, size)
                .subscribe(model -> {onGetTagDetailMediaListSuccess(model);}, throwable -> onGetTagDetailMediaListFailure());
    }

    @Override
    public boolean onItemClick(int position) {

        TagMediaItem item = mListAdapter.getItem(position);
        // Opens the detail page through SnsRouter, passing only the clicked item's media id under
        // the "CommunityModel" extra.
        Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
        intent.putExtra("CommunityModel", item.model.mediaId);
        SnsRouter.with(getActivity()).startActivity(intent);
        return false;
    }


    public void resetData(){

        // Resetting to 0 makes the next bindData clear the list before adding items.
        mPageId = 0;
        if(mDataList!=null){
            mDataList.clear();
        }

    }
}
