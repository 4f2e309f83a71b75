/*
 * Wires two views of an UploadUserIconFragment layout to its click methods through debouncing
 * listeners, and keeps the views so unbind can detach them. A second unbind throws
 * IllegalStateException, because the first one clears target.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class UploadUserIconFragment_ViewBinding<T extends UploadUserIconFragment> implements Unbinder {
  protected T target;

  private View rlLocalAlbum;

  private View rlTakePhoto;

  public UploadUserIconFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the string names the bound method for
    // that error.
    view = Utils.findRequiredView(source, R.id.rlLocalAlbum, "method 'setRlLocalAlbumClick'");
    rlLocalAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRlLocalAlbumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlTakePhoto, "method 'setRlTakePhotoClick'");
    rlTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRlTakePhotoClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    rlLocalAlbum.setOnClickListener(null);
    rlLocalAlbum = null;
    rlTakePhoto.setOnClickListener(null);
    rlTakePhoto = null;

    this.target = null;
  }
}
