/*
 * Fills OnlineMediaInfoActivity's six TextView fields from their view ids when constructed, and
 * clears them in unbind. Each lookup fails at once if its id is missing from the layout or the
 * view is not a TextView, naming the field in the error.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds OnlineMediaInfoActivity's six text views.
 */
public class OnlineMediaInfoActivity_ViewBinding<T extends OnlineMediaInfoActivity> implements Unbinder {
  protected T target;

  public OnlineMediaInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mMediaName = Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'mMediaName'", TextView.class);
    target.mCreateDate = Utils.findRequiredViewAsType(source, R.id.tvCreateDate, "field 'mCreateDate'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.tvCreateTime, "field 'mCreateTime'", TextView.class);
    target.mMediaInfo = Utils.findRequiredViewAsType(source, R.id.tvMediaInfo, "field 'mMediaInfo'", TextView.class);
    target.mFilePath = Utils.findRequiredViewAsType(source, R.id.tvFilePath, "field 'mFilePath'", TextView.class);
    target.mMediaType = Utils.findRequiredViewAsType(source, R.id.tvMediaType, "field 'mMediaType'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMediaName = null;
    target.mCreateDate = null;
    target.mCreateTime = null;
    target.mMediaInfo = null;
    target.mFilePath = null;
    target.mMediaType = null;

    this.target = null;
  }
}
