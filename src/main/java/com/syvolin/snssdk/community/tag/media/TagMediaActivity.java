/*
 * Shows a paged list of media for one tag. The tag comes from the intent as TAG, with an optional
 * NAME for the title. Pages of 20 are fetched through RetrofitSourceData on start, on pull to
 * refresh, and when the user scrolls to the last item. Each response is added to mCommunityList,
 * which the single MediaListAdapter displays, and mPageId tracks the next page to ask for. Only
 * one request is kept at a time in mSubscription, which onDestroy cancels.
 */
package com.syvolin.snssdk.community.tag.media;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.community.medialist.MediaListAdapter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class TagMediaActivity extends BaseActivity{
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;
    private TextView errorView;
    private CustomTitleBar titleBar;
    private String tag,name;
    private LinearLayoutManager layoutManager;
    private MediaListAdapter adapter;
    /**
     * Position of the last visible row, refreshed on every scroll and read when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Index of the next page to request; zero also tells bindData to replace the list rather than
     * append to it.
     */
    private int mPageId = 0;
    private List<IndexModel> mCommunityList;
    private Subscription mSubscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_category_layout);
        initView();
    }

    private void initView(){
        tag = getIntent().getStringExtra("TAG");
        name = getIntent().getStringExtra("NAME");
        errorView = (TextView)findViewById(R.id.error_view);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout)findViewById(R.id.swipe_refresh_widget);
        mListView = (RecyclerView)findViewById(R.id.recyclerView);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        // Without a NAME extra the title bar keeps its own title.
        if(name != null){
            titleBar.setMiddleTitle(name);
        }

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setHasFixedSize(true);
        if (mCommunityList == null) mCommunityList = new ArrayList<>();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page zero makes the next bindData clear the old list before adding
                // the fresh page.
                mPageId = 0;
                getCategoryData(tag);
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only once scrolling stops on the final item: with 20 rows,
                // lastVisibleItem 19 gives 19 + 1 == 20. The adapter is null until the first
                // response, so no paging starts before it.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && adapter != null && (lastVisibleItem + 1) == adapter.getItemCount()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    getCategoryData(tag);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
            @Override
            public void onMiddleClick() {}
            @Override
            public void onRightClick() {}
        });

        // With no TAG extra, no first page is requested.
        if(tag != null){
            getCategoryData(tag);
        }
    }

    public void getCategoryData(String category) {
        // When offline, only the text is set and the spinner is stopped. errorView visibility is
        // left unchanged.
        if(!YiSnsSdk.getNetworkState().isNetWorkConnected()){
            errorView.setText(R.string.remind_no_content);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // mPageId is the page index and 20 is the page size. The index advances only after a
        // non-empty page arrives, so a request still loading is dropped for the new one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // The call only passes the current mPageId; advancing it is left to bindData.
        mSubscription = RetrofitSourceData.getInstance().getTagMediaList(category,mPageId,20)
                .subscribe(new Action1<IndexResultModel>() {
                    @Override
                    public void call(IndexResultModel model) {
                        bindData(model.items);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onCategoryDataError(throwable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * A failed request only stops the spinner; the list, mPageId and errorView stay as they were,
     * so the same page is asked for next time.
     */
    final void onCategoryDataError(Throwable throwable){
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void bindData(List<IndexModel> models){
        mSwipeRefreshLayout.setRefreshing(false);
        // Example: page 0 returns 20 items, so the list is replaced and mPageId becomes 1. If page
        // 1 then returns none, nothing changes and the next scroll asks for page 1 again.
        if (models != null && models.size() > 0) {
            errorView.setVisibility(View.GONE);
            if (mPageId == 0) {
                mCommunityList.clear();
            }
            mCommunityList.addAll(models);
            mPageId++;
        } else if (mPageId == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.remind_no_content);
        }

        // The adapter is created once, on the first response, and then reused with the same list.
        if (adapter == null) {
            adapter = new MediaListAdapter(this);
            mListView.setAdapter(adapter);
        }
        adapter.setData(mCommunityList);
        adapter.notifyDataSetChanged();
    }
}
