/*
 * ButterKnife binding for HotTagsFragment: the constructor finds the pager and the swipe refresh
 * layout in the inflated view and assigns them to the fragment's fields, and unbind sets those
 * fields back to null.
 */
package com.syvolin.car.camera.sns.discovery;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

public class HotTagsFragment_ViewBinding<T extends HotTagsFragment> implements Unbinder {
    protected T target;

    public HotTagsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(
                source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(
                source, R.id.swipe_refresh_widget, "field 'mSwipeRefreshLayout'", BaseSwipeRefreshLayout.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewPager = null;
        target.mSwipeRefreshLayout = null;
        this.target = null;
    }
}
