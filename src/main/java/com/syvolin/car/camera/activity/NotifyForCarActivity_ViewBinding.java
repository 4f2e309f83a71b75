/*
 * Binds NotifyForCarActivity's back view: the constructor puts a debounced click listener on
 * ivBack that calls backClick, and unbind removes it; no activity fields are set.
 */
package com.syvolin.car.camera.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class NotifyForCarActivity_ViewBinding<T extends NotifyForCarActivity> implements Unbinder {
  protected T target;

  /**
   * This is the only reference to the back view and is kept so unbind can detach its listener; a
   * second unbind throws.
   */
  private View ivBackView;

  public NotifyForCarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'backClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
