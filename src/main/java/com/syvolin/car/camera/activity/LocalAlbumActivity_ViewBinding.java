/*
 * Wires LocalAlbumActivity's views through ButterKnife: the constructor finds each view in source
 * by id, stores it in the matching activity field, and attaches a click listener to
 * fakeToolbarAllSelected, and unbind undoes both.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;

public class LocalAlbumActivity_ViewBinding<T extends LocalAlbumActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the activity field so unbind can still remove the listener after that field
   * has been nulled.
   */
  private View fakeToolbarAllSelectedView;

  public LocalAlbumActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view is not of the
    // requested class, and the quoted text names the field in that message.
    target.llAlbumTitle = Utils.findRequiredViewAsType(source, R.id.bezierLinearLayout, "field 'llAlbumTitle'", AnimShapeLinearLayout.class);
    target.flToolbar = Utils.findRequiredViewAsType(source, R.id.flToolbar, "field 'flToolbar'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.fakeToolbar = Utils.findRequiredViewAsType(source, R.id.fakeToolbar, "field 'fakeToolbar'", Toolbar.class);
    target.fakeToolbarTitle = Utils.findRequiredViewAsType(source, R.id.fakeToolbarTitle, "field 'fakeToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fakeToolbarAllSelected, "field 'fakeToolbarAllSelected' and method 'onFakeToolbarAllSelectedClick'");
    target.fakeToolbarAllSelected = Utils.castView(view, R.id.fakeToolbarAllSelected, "field 'fakeToolbarAllSelected'", ImageView.class);
    fakeToolbarAllSelectedView = view;
    // The debouncing listener ignores a rapid repeat click, so a quick double tap does not post
    // two AllSelectedEvents.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFakeToolbarAllSelectedClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call fails here instead of
    // touching cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llAlbumTitle = null;
    target.flToolbar = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.fakeToolbar = null;
    target.fakeToolbarTitle = null;
    target.fakeToolbarAllSelected = null;

    fakeToolbarAllSelectedView.setOnClickListener(null);
    fakeToolbarAllSelectedView = null;

    this.target = null;
  }
}
