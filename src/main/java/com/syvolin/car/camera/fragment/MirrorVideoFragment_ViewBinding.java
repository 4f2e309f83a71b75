/*
 * Binds a MirrorVideoFragment's views: the photo list RecyclerView, the empty-state layout with
 * its image and text, and the delete panel with its button, whose debounced clicks call
 * deleteFile. unbind reverses this and may run only once.
 */
package com.syvolin.car.camera.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MirrorVideoFragment_ViewBinding<T extends MirrorVideoFragment> implements Unbinder {
  protected T target;

  private View view2131296610;

  public MirrorVideoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclePhotoList, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", RelativeLayout.class);
    target.ivNoPhoto = Utils.findRequiredViewAsType(source, R.id.ivNoPhoto, "field 'ivNoPhoto'", ImageView.class);
    target.tvNoPhoto = Utils.findRequiredViewAsType(source, R.id.tvNoPhoto, "field 'tvNoPhoto'", TextView.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    // ivDeleteBtn is both a fragment field and a click target; the view is kept here so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'deleteFile'");
    target.ivDeleteBtn = Utils.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'", ImageView.class);
    view2131296610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteFile();
      }
    });
  }

  @Override
  public void unbind() {
    // Fields are nulled and the listener removed before target is cleared, so a second call throws
    // IllegalStateException.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlNoPhoto = null;
    target.ivNoPhoto = null;
    target.tvNoPhoto = null;
    target.rlDelete = null;
    target.ivDeleteBtn = null;

    view2131296610.setOnClickListener(null);
    view2131296610 = null;

    this.target = null;
  }
}
