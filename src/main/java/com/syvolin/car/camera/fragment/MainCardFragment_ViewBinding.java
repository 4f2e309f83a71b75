/*
 * Connects MainCardFragment's six view fields to views in the inflated layout by id, and sets them
 * back to null on unbind. ButterKnife.bind in onCreateView creates this object, so the fields are
 * usable only between that call and unbind.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class MainCardFragment_ViewBinding<T extends MainCardFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainCardFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so the
    // layout must contain all six views.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.rlSquareTabLayout = Utils.findRequiredViewAsType(source, R.id.rl_square_mTabLayout, "field 'rlSquareTabLayout'", RelativeLayout.class);
    target.containerConnected = Utils.findRequiredViewAsType(source, R.id.container_connected, "field 'containerConnected'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first unbind clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.llContainer = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.rlSquareTabLayout = null;
    target.containerConnected = null;

    this.target = null;
  }
}
