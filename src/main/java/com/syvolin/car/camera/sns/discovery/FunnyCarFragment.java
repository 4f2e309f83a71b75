/*
 * Displays a two-column grid of media whose tag id and media type come from SnsEvent rather than
 * from arguments. onSnsEvent stores them, cancels the presenter's work and clears isLoading, then
 * fetchData calls getCategoryData, which asks the presenter for the data. The response returns
 * through onGetTagDetailMediaListSuccess into bindData. mPageId is never advanced, so every
 * request asks for page 0 with 20 items.
 */
package com.syvolin.car.camera.sns.discovery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.SnsEvent;
import com.syvolin.car.camera.sns.discovery.adapter.TagMediaAdapter;
import com.syvolin.car.camera.sns.discovery.item.TagMediaItem;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.community.tag.media.TagMediaPresenter;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.widget.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows media for the tag chosen by an SnsEvent. Each response replaces the whole grid. The
 * fragment registers on the bus in onCreate and unregisters in onDestroy.
 */
public class FunnyCarFragment extends BasePresentFragment<TagDetailConstract.MediaPresenter> implements
        TagDetailConstract.MediaView  {

    RecyclerView mRecyclerView;
    TagMediaAdapter mListAdapter;
    GridLayoutManager mGridLayoutManager;

    private String mTagId;
    private int mMediaType = 0;
    List<TagMediaItem> mDataList = new ArrayList<>();
    private int mPageId = 0; //分页
    /**
     * Set by getCategoryData and cleared by both callbacks and by onSnsEvent; while it is set,
     * further requests are refused.
     */
    private boolean isLoading;
    public List<IndexModel> mCommunityList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        BusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.car_encyclopedia_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        GridItemDecoration itemDecoration = new GridItemDecoration(getContext(), false);
        itemDecoration.setDecorationColor(Color.WHITE);
        itemDecoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_4));
        mRecyclerView.addItemDecoration(itemDecoration);
        // Nested scrolling is off, so the grid does not take part in nested scrolling with a
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mListAdapter = new TagMediaAdapter(mDataList);
        mListAdapter.addListener(this);
        mRecyclerView.setAdapter(mListAdapter);
        return view;
    }

    @Override
    public void fetchData() {

        Logger.print("PopularFragment", "------------------------- mMediaType = " + mMediaType);
        // Until the first event sets a tag id, fetchData requests nothing.
        if (!TextUtils.isEmpty(mTagId)) {
            getCategoryData(mTagId);
        }
    }

    /**
     * Returns when offline or while a request is in flight. An event that arrives during a load
     * drops that load first, so its own tag is fetched.
     */
    public void getCategoryData(String tagId) {
        if (!YiSnsSdk.getNetworkState().isNetWorkConnected()) {
            return;
        }
        if(isLoading){
            return;
        }
        isLoading = true;
        // The list is cleared when the request starts, and bindData clears it again when the
        // response arrives.
        mDataList.clear();
        getPresenter().getTagDetailMediaList(mMediaType, tagId, mPageId, 20);
    }

    @Override
    public void onGetTagDetailMediaListSuccess(IndexResultModel model) {
        isLoading = false;
        bindData(model.items);
    }

    @Override
    public void onGetTagDetailMediaListFailure() {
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

    private void bindData(List<IndexModel> communityList) {

        // Clearing first means a null or empty response leaves an empty grid.
        mDataList.clear();
        if (communityList != null && communityList.size() > 0) {
            for (int i = 0; i < communityList.size(); i++) {
                mDataList.add(new TagMediaItem(communityList.get(i)));
            }
        }
        mListAdapter.updateDataSet(mDataList);
    }

    /**
     * Takes the tag id and media type from the event, drops a load still running for the previous
     * tag, then fetches. An empty tag id requests nothing.
     */
    @Subscribe
    public void onSnsEvent(SnsEvent event) {

        L.d("PopularFragment CarEncyclopediaFragment event tagId=" + event.tagId + ",media_type=" + event.media_type);
        mTagId = event.tagId;
        mMediaType = event.media_type;
        getPresenter().unsubscribe();
        // The cancelled request will not run its callbacks, so the flag is cleared by hand;
        // otherwise getCategoryData would return early and the new tag would never load.
        isLoading = false;
        fetchData();
    }
}
