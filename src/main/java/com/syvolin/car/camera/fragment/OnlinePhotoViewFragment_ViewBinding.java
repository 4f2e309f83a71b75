/*
 * Binds an OnlinePhotoViewFragment to its layout: the TouchImageView tivPhoto becomes mImageView
 * and forwards debounced clicks to onTivPhoto, and the PullToCloseLayout is stored on the
 * fragment.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

public class OnlinePhotoViewFragment_ViewBinding<T extends OnlinePhotoViewFragment> implements Unbinder {
  protected T target;

  private View view2131297029;

  public OnlinePhotoViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tivPhoto, "field 'mImageView' and method 'onTivPhoto'");
    target.mImageView = Utils.castView(view, R.id.tivPhoto, "field 'mImageView'", TouchImageView.class);
    view2131297029 = view;
    // A debounced listener drops a click that follows another too closely, so a burst of taps
    // calls onTivPhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTivPhoto();
      }
    });
    target.pullToCloseLayout = Utils.findRequiredViewAsType(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
  }

  @Override
  public void unbind() {
    // Valid once only: it detaches the photo's listener and drops both fields, so the fragment no
    // longer holds the views.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.pullToCloseLayout = null;

    view2131297029.setOnClickListener(null);
    view2131297029 = null;

    this.target = null;
  }
}
