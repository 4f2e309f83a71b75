/*
 * Wires an OnlineAlbumViewActivity's view fields and three click handlers to views found under a
 * given root view, and later undoes that wiring. The constructor looks up each view by resource
 * id, assigns it to a field on the target, and attaches debounced click listeners to the delete,
 * download and info buttons. It keeps those three button views in its own fields so that unbind
 * can detach their listeners. unbind is meant to run once after construction, because a second
 * call finds target null and throws.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class OnlineAlbumViewActivity_ViewBinding<T extends OnlineAlbumViewActivity>
    implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the delete button's click listener.
   */
  private View view2131296609;

  private View view2131296611;

  private View view2131296614;

  public OnlineAlbumViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each button lookup, so each result is copied into its own field before the next
    // lookup replaces it.
    View view;
    target.rlRootContainer = Utils.findRequiredView(source, R.id.rlRootContainer, "field 'rlRootContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.llBottomToolbar, "field 'mBottomToolbar'", LinearLayout.class);
    target.toolbarEdit = Utils.findRequiredViewAsType(source, R.id.toolbarEdit, "field 'toolbarEdit'", Toolbar.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.toolbarEdit_title, "field 'editTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'clickDeleteBtn'");
    view2131296609 = view;
    // The debounced listener forwards a tap to the activity method and drops repeated taps that
    // arrive before the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDownload, "method 'clickDownloadBtn'");
    view2131296611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDownloadBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivInfo, "method 'clickInfoBtn'");
    view2131296614 = view;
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
    // This guard makes a repeated unbind fail loudly instead of calling methods on views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlRootContainer = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.mViewPager = null;
    target.mBottomToolbar = null;
    target.toolbarEdit = null;
    target.editTitle = null;

    view2131296609.setOnClickListener(null);
    view2131296609 = null;
    view2131296611.setOnClickListener(null);
    view2131296611 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;

    // Cleared last, so any later unbind call hits the guard above.
    this.target = null;
  }
}
