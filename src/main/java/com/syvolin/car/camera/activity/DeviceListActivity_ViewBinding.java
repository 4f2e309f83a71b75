package com.syvolin.car.camera.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Wires DeviceListActivity to its layout. The constructor finds the recycler view, empty-state
 * layout and store text by id, failing if one is missing, and attaches debouncing click listeners
 * that call onGoStore and onAddDeivce. unbind reverses each step, clearing the activity's view
 * fields and both listeners. It may be called only once, since a second call finds target null and
 * throws.
 */
public class DeviceListActivity_ViewBinding<T extends DeviceListActivity> implements Unbinder {
  protected T target;

  private View tvGoStoreView;

  private View addBtnView;

  public DeviceListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoDevcie = Utils.findRequiredViewAsType(source, R.id.rlNoDevcie, "field 'rlNoDevcie'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvGoStore, "field 'tvGoStore' and method 'onGoStore'");
    target.tvGoStore = Utils.castView(view, R.id.tvGoStore, "field 'tvGoStore'", TextView.class);
    tvGoStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoStore();
      }
    });
    // The add button gets no field; its view is kept only so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'onAddDeivce'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddDeivce();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlNoDevcie = null;
    target.tvGoStore = null;

    tvGoStoreView.setOnClickListener(null);
    tvGoStoreView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;

    this.target = null;
  }
}
