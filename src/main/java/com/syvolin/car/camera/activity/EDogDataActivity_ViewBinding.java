package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Connects EDogDataActivity's two text views and two linear layouts to their layout ids, and sends
 * clicks on the back image to back, passing the clicked view. unbind clears those four fields, the
 * click listener and then target, so calling it twice throws IllegalStateException.
 */
public class EDogDataActivity_ViewBinding<T extends EDogDataActivity> implements Unbinder {
  protected T target;

  private View imgEdogBackView;

  public EDogDataActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type.
    target.txtUpdateStamp = Utils.findRequiredViewAsType(source, R.id.txtUpdateStamp, "field 'txtUpdateStamp'", TextView.class);
    target.txtNewTag = Utils.findRequiredViewAsType(source, R.id.txtNewTag, "field 'txtNewTag'", TextView.class);
    target.layEdogContainer = Utils.findRequiredViewAsType(source, R.id.layEdogContainer, "field 'layEdogContainer'", LinearLayout.class);
    target.layUpdateStamp = Utils.findRequiredViewAsType(source, R.id.layUpdateStamp, "field 'layUpdateStamp'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_edog_back, "method 'back'");
    imgEdogBackView = view;
    // Rapid repeat clicks are filtered by the debouncing listener before back is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtUpdateStamp = null;
    target.txtNewTag = null;
    target.layEdogContainer = null;
    target.layUpdateStamp = null;

    imgEdogBackView.setOnClickListener(null);
    imgEdogBackView = null;

    this.target = null;
  }
}
