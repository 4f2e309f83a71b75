/*
 * Looks up the connect screen's required content container in the given root view and stores it on
 * the target activity. unbind clears that field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the connect screen's fragment container.
 */
public class ConnectCameraActivity_ViewBinding<T extends ConnectCameraActivity> implements Unbinder {
  protected T target;

  public ConnectCameraActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.flContent = Utils.findRequiredViewAsType(source, R.id.flContent, "field 'flContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flContent = null;

    this.target = null;
  }
}
