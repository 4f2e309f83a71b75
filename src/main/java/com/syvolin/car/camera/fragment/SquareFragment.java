/*
 * Hosts three pages in a ViewPager tied to a TabLayout, whose tabs get custom label views taken
 * from textResId in adapter order. onCreateView creates the three page fragments once, hands them
 * to SnsPagerAdapter by position and registers with EventBus; onDestroyView unregisters. An
 * UploadTaskEvent switches the pager to the second page and refreshes that page when its view
 * exists.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.sns.discovery.MarketFragment;
import com.syvolin.car.camera.sns.latest.LatestFragment;
import com.syvolin.car.camera.sns.popular.PopularFragment;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.event.UploadTaskEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SquareFragment extends BaseFragment {
    TabLayout mTabLayout;
    ViewPager mViewPager;
    RelativeLayout rlSquareTabLayout;

    /**
     * Tab labels by position; index i must describe the page that SnsPagerAdapter.getItem(i)
     * returns.
     */
    private int[] textResId = new int[]{
            R.string.tab_popular, R.string.tab_latest, R.string.tab_car_assistant
    };

    private SnsPagerAdapter mPagerAdapter;

    private Fragment mPopularFragment;
    private Fragment mMarketFragment;
    private Fragment mLatestFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sns, null);
        // Binding has to happen before mViewPager, mTabLayout and rlSquareTabLayout are used
        // below.
        ButterKnife.bind(this,view);

        // Registered here and unregistered in onDestroyView. onEvent needs mViewPager, which is
        // bound just above.
        EventBus.getDefault().register(this);

        mPopularFragment = new PopularFragment();
        mLatestFragment = new LatestFragment();
        mMarketFragment = new MarketFragment();

        mPagerAdapter = new SnsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With three pages, a limit of 3 keeps every page alive, so mLatestFragment keeps the view
        // that onEvent checks.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);

        // setupWithViewPager has created one tab per adapter page, and each tab gets a custom view
        // from getTabView.
        for (int i = 0 ; i<mTabLayout.getTabCount();i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt!=null) {
                tabAt.setCustomView(getTabView(i));
            }
        }

        ((LinearLayout.LayoutParams)rlSquareTabLayout.getLayoutParams()).topMargin = ScreenUtil.getMarginStatusAndToolbar(getContext());

        return view;

    }

    /**
     * After an upload event the pager moves to position 1, the latest tab, which reloads.
     */
    @Subscribe
    public void onEvent(UploadTaskEvent event) {
        if (mViewPager!=null)
            mViewPager.setCurrentItem(1);
        // onRefresh is called only while the latest page has a view.
        if (mLatestFragment.getView() != null)
            ((LatestFragment) mLatestFragment).onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public View getTabView(int position) {
        // position indexes textResId, so the valid values are 0 to 2.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.album2_tab, null);
        TextView tv = v.findViewById(R.id.textView);
        tv.setText(textResId[position]);
        tv.setTextColor(getResources().getColor(R.color.secondary_text));
        return v;
    }

    public class SnsPagerAdapter extends FragmentPagerAdapter {

        public SnsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances made in onCreateView; the fallback is for positions outside
            // getCount's range of 0 to 2.
            switch (position) {
                case 0:
                    return mPopularFragment;
                case 1:
                    return mLatestFragment;
                case 2:
                    return mMarketFragment;
            }
            return new PopularFragment();
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
