/*
 * Butter Knife view binding for CameraFragment: the constructor looks up seven required views by
 * id in the given root and assigns them to the fragment's fields, failing if one is missing or has
 * the wrong type. unbind sets those same fields and the stored target to null, so it must run only
 * after the constructor. A second call throws IllegalStateException.
 */
package com.syvolin.car.camera.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class CameraFragment_ViewBinding<T extends CameraFragment> implements Unbinder {
  protected T target;

  public CameraFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.rlSquareTabLayout = Utils.findRequiredViewAsType(source, R.id.rl_square_mTabLayout, "field 'rlSquareTabLayout'", RelativeLayout.class);
    target.containerConnected = Utils.findRequiredViewAsType(source, R.id.container_connected, "field 'containerConnected'", RelativeLayout.class);
    target.llWaitConnect = Utils.findRequiredViewAsType(source, R.id.container_wait_connect, "field 'llWaitConnect'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mRecyclerView = null;
    target.llContainer = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.rlSquareTabLayout = null;
    target.containerConnected = null;
    target.llWaitConnect = null;

    // Clearing target last is what lets the null check above catch a repeat call.
    this.target = null;
  }
}
