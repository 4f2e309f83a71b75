package com.syvolin.car.camera.sns.popular;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages come straight from the given list. A null list yields zero pages.
 */
public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments == null ? null : fragments.get(i);
    }

    /**
     * Each page's own id, so a pager given a rebuilt list shows its new pages, not the ones it
     * holds from the previous list.
     */
    @Override
    public long getItemId(int i) {
        return System.identityHashCode(fragments.get(i));
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
