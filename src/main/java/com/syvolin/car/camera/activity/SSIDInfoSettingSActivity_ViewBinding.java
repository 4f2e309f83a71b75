/*
 * Binds an SSIDInfoSettingSActivity's password and SSID inputs, its checkbox, its error text and
 * its OK button from a root view. Debounced OK taps are routed to okBtnOnClick, with the tapped
 * view cast to Button. unbind clears these fields and removes the button's listener; it works
 * once, and a repeated call throws because target is already null.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class SSIDInfoSettingSActivity_ViewBinding<T extends SSIDInfoSettingSActivity>
    implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the OK button's listener.
   */
  private View view2131296372;

  public SSIDInfoSettingSActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etWifiPsw = Utils.findRequiredViewAsType(source, R.id.etWifiPsw, "field 'etWifiPsw'", EditText.class);
    target.etWifiSsid = Utils.findRequiredViewAsType(source, R.id.etWifiSsid, "field 'etWifiSsid'", EditText.class);
    target.cbPswGone = Utils.findRequiredViewAsType(source, R.id.cbPswGone, "field 'cbPswGone'", CheckBox.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    // btnOK serves as both a field and a click target, so the same view is looked up once, cast
    // for the field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.btnOK, "field 'btnOK' and method 'okBtnOnClick'");
    target.btnOK = Utils.castView(view, R.id.btnOK, "field 'btnOK'", Button.class);
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button, to match the parameter type okBtnOnClick
        // declares.
        target.okBtnOnClick(Utils.<Button>castParam(p0, "doClick", 0, "okBtnOnClick", 0));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etWifiPsw = null;
    target.etWifiSsid = null;
    target.cbPswGone = null;
    target.tvError = null;
    target.btnOK = null;

    view2131296372.setOnClickListener(null);
    view2131296372 = null;

    // Clearing target last makes any later unbind call hit the guard.
    this.target = null;
  }
}
