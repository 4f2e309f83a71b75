/*
 * Hosts a horizontal strip of hot tags above a ViewPager with one page per tag, and keeps the two
 * in step by index. updateData rebuilds the tag list with a synthetic recommended tag at index 0
 * and builds a matching list of page fragments: a RecommendFragment first, then one
 * CarEncyclopediaFragment per tag. It then installs them in the pager. A tag click moves the pager
 * to the same index; a page change highlights that tag through resetView and asks the page to
 * reload; a swipe refresh reloads the page at mPosition. onCreateView must run before updateData,
 * which uses the adapter it creates.
 */
package com.syvolin.car.camera.sns.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.sns.discovery.item.HotTagItem;
import com.syvolin.car.camera.sns.popular.TitleFragmentPagerAdapter;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.model.Classify;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotTagsFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static String TAG = "PopularFragment";
    ViewPager mViewPager;

    BaseSwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView mRecycerView;
    LinearLayoutManager mLinearLayoutManager;
    List<HotTagItem> mDataList = new ArrayList<>();
    FlexibleAdapter mListAdapter;
    private String mTagId;
    private String mTagName;
    private int mPosition;
    private RecommendFragment recommendFragment;
    private CarEncyclopediaFragment carEncyclopediaFragment;
    private TitleFragmentPagerAdapter mPagerAdapter;
    private List<Fragment> fragments;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sns_fragment_hot_tags, null);
        L.d(TAG +"HotTagsFragment onCreateView ");
        // Fills mViewPager and mSwipeRefreshLayout through the generated binding; the refresh
        // listener below and the pager setup both depend on it.
        ButterKnife.bind(this, rootView);
        mRecycerView = (RecyclerView) rootView.findViewById(R.id.mRecycerView);

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycerView.setLayoutManager(mLinearLayoutManager);
        mRecycerView.setItemAnimator(new DefaultItemAnimator());
        mRecycerView.setHasFixedSize(true);

        // The adapter shares mDataList, so updateData and resetView change what the strip shows in
        // place.
        mListAdapter = new FlexibleAdapter<>(mDataList).addListener(this);
        mRecycerView.setAdapter(mListAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return rootView;
    }

    private void initViewPagerData() {
        mPagerAdapter = new TitleFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(3); //缓存最大数量
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageId) {
                L.d(TAG +"HotTagsFragment onPageSelected position ="+pageId);
                resetView(pageId);
                mPosition = pageId;
                // The cast depends on updateData's order: index 0 is always the RecommendFragment
                // and every later index a CarEncyclopediaFragment. The chosen page is remembered
                // so onRefresh can reload it.
                if(pageId == 0){
                    recommendFragment = (RecommendFragment) fragments.get(pageId);
                    recommendFragment.updataData();
                }else{
                    carEncyclopediaFragment = (CarEncyclopediaFragment) fragments.get(pageId);
                    carEncyclopediaFragment.updataData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
    }

    /**
     * items must be non-null. Example: three tags give four entries in mDataList and four
     * fragments, and the tag at items[1] lands at index 2 in both.
     */
    public void updateData(List<HotTagItem> items) {
        L.d("PopularFragment updateData items=" + items.size());
        fragments = new ArrayList<>();
        fragments.add(RecommendFragment.newInstance(0,1));
        mDataList.clear();
        Classify classify = new Classify();
        // The synthetic recommended tag gets only a name, padded with two spaces on each side; its
        // id is not set here.
        classify.name = "  "+getString(R.string.community_recommended)+"  ";
        mDataList.add(0, new HotTagItem(classify));
        for (int i = 0; i < items.size(); i++) {
            mDataList.add(items.get(i));
            // Item i sits at index i+1, after the recommended entry, so this reads the tag just
            // added and passes its id and page index to the new page.
            mTagId = ""+mDataList.get(i+1).mClassify.id;
            fragments.add(CarEncyclopediaFragment.newInstance(mTagId, i+1,1));
        }
        initViewPagerData();
        L.d("PopularFragment updateData add items=" + mDataList.size());
        mListAdapter.updateDataSet(mDataList);
    }

    @Override
    public boolean onItemClick(int position) {
        StatisticHelper.tagClick(String.valueOf(position));
        mTagId = ""+mDataList.get(position).mClassify.id;
        mTagName =  mDataList.get(position).mClassify.name;
        // 去更新视图
        resetView(position);
        mViewPager.setCurrentItem(position);
        return false;
    }

    @Override
    public void onRefresh() {
        L.d("PopularFragment  onRefresh carEncyclopediaFragment="+carEncyclopediaFragment
                +",recommendFragment="+recommendFragment+",mPosition="+mPosition);
        mSwipeRefreshLayout.setRefreshing(false);
        // Before the tags have come there are no pages to reload.
        if (fragments == null) {
            return;
        }
        if (mPosition == 0) {
            // Before any page change the field is still null, so the page is taken from fragments
            // by index before reloading.
            if(recommendFragment == null) {
                recommendFragment = (RecommendFragment) fragments.get(0);
                recommendFragment.updataData();
            }
            else recommendFragment.updataData();
        } else {
            if(carEncyclopediaFragment == null) {
                carEncyclopediaFragment = (CarEncyclopediaFragment) fragments.get(mPosition);
                carEncyclopediaFragment.updataData();
            }
            else carEncyclopediaFragment.updataData();
        }

    }

    /**
     * Marks exactly one tag as selected: every item's position becomes -1, then the chosen one
     * gets its own index. For example, position 2 among four tags gives -1, -1, 2, -1. position
     * must be within mDataList.
     */
    private void resetView(int position) {
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).setPosition(-1);
        }
        mDataList.get(position).setPosition(position);
        mListAdapter.notifyDataSetChanged();
    }

}
