/*
 * Binds LocalAlbumViewActivity's views: six views are stored in activity fields, and the delete,
 * share and info buttons get debounced click listeners that call the activity's handlers. unbind
 * clears the fields, detaches the three listeners and drops target, so it can run only once.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class LocalAlbumViewActivity_ViewBinding<T extends LocalAlbumViewActivity> implements Unbinder {
  protected T target;

  /**
   * The three buttons have no activity fields, so unbind can reach them to remove their listeners
   * only through these references.
   */
  private View ivDeleteView;

  private View ivShareView;

  private View ivInfoView;

  public LocalAlbumViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // rlRootContainer is found without a type check, so any View is accepted; the other lookups
    // throw if the view is not of the requested class.
    target.rlRootContainer = Utils.findRequiredView(source, R.id.rlRootContainer, "field 'rlRootContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    // deleteBtn is the view with id ivRight and gets no listener here; the delete click is wired
    // on ivDelete to clickDeleteBtn.
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'deleteBtn'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.llBottomToolbar, "field 'mBottomToolbar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'clickDeleteBtn'");
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'clickShareBtn'");
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivInfo, "method 'clickInfoBtn'");
    ivInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInfoBtn();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlRootContainer = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.deleteBtn = null;
    target.mViewPager = null;
    target.mBottomToolbar = null;

    // Each listener is removed before its reference is nulled, so the view no longer holds a
    // listener that calls into the activity.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivInfoView.setOnClickListener(null);
    ivInfoView = null;

    this.target = null;
  }
}
