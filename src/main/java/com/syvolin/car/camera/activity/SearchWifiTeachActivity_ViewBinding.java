/*
 * Binds a SearchWifiTeachActivity to its inflated layout: the constructor finds the next-step
 * button and the view pager by resource id, writes them into the activity's fields and routes taps
 * on the button to onNextStepClick through a debouncing listener. unbind undoes this by nulling
 * both fields and detaching the listener, and it may run only once, because it clears its target
 * and a second call throws.
 */
package com.syvolin.car.camera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class SearchWifiTeachActivity_ViewBinding<T extends SearchWifiTeachActivity> implements Unbinder {
  protected T target;

  private View view2131296370;

  public SearchWifiTeachActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnNextStep, "field 'btnNextStep' and method 'onNextStepClick'");
    target.btnNextStep = Utils.castView(view, R.id.btnNextStep, "field 'btnNextStep'", Button.class);
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextStepClick();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnNextStep = null;
    target.mViewPager = null;

    view2131296370.setOnClickListener(null);
    view2131296370 = null;

    this.target = null;
  }
}
