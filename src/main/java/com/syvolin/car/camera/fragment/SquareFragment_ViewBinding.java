/*
 * Fills the target fragment's three view fields from the inflated layout when it is constructed,
 * and clears them on unbind. It assigns the fields directly, so they must not be private.
 */
package com.syvolin.car.camera.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * ButterKnife binding of the community page's tab bar, its frame and the pager of the tabs.
 */
public class SquareFragment_ViewBinding<T extends SquareFragment> implements Unbinder {
    protected T target;

    public SquareFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.rlSquareTabLayout = Utils.findRequiredViewAsType(source, R.id.rl_square_mTabLayout, "field 'rlSquareTabLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of passing silently, because target is set to null at the
        // end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabLayout = null;
        target.mViewPager = null;
        target.rlSquareTabLayout = null;
        this.target = null;
    }
}
