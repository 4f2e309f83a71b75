/*
 * Looks up MainFragment's container and its no-device ViewStub in the given view and assigns them
 * to its fields, failing with the field name when a view is missing; unbind clears them again.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds MainFragment's device container and its no-device stub.
 */
public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  public MainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.framentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'framentContainer'", FrameLayout.class);
    target.stubNoDevice = Utils.findRequiredViewAsType(source, R.id.stubNoDevice, "field 'stubNoDevice'", ViewStub.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.framentContainer = null;
    target.stubNoDevice = null;

    this.target = null;
  }
}
