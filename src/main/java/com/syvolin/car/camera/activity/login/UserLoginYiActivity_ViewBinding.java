/*
 * Binds a UserLoginYiActivity to its inflated layout: the constructor stores the toolbar title,
 * tab layout and view pager in the activity's fields and attaches a tap handler to the skip view
 * that calls skipThis. unbind nulls the three fields, detaches that handler and drops the target,
 * so a second call throws.
 */
package com.syvolin.car.camera.activity.login;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class UserLoginYiActivity_ViewBinding<T extends UserLoginYiActivity> implements Unbinder {
  protected T target;

  private View view2131297128;

  public UserLoginYiActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    // The skip view is looked up only for its click handler and has no field on the activity, so
    // for this view unbind has just the listener to clear.
    view = Utils.findRequiredView(source, R.id.tvSplashSkip, "method 'skipThis'");
    view2131297128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skipThis();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    view2131297128.setOnClickListener(null);
    view2131297128 = null;

    this.target = null;
  }
}
