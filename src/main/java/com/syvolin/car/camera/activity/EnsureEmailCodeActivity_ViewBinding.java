package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Connects EnsureEmailCodeActivity's resend-email and content text views to their layout ids, and
 * makes a click on the resend view call onResendEmail through a debouncing listener. unbind clears
 * both fields and the listener, then target, so a second call throws.
 */
public class EnsureEmailCodeActivity_ViewBinding<T extends EnsureEmailCodeActivity> implements Unbinder {
  protected T target;

  private View tvResendEmailView;

  public EnsureEmailCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The resend view is looked up once and serves both as the field and as the click source. It
    // is also kept in tvResendEmailView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tvResendEmail, "field 'tvResendEmail' and method 'onResendEmail'");
    target.tvResendEmail = Utils.castView(view, R.id.tvResendEmail, "field 'tvResendEmail'", TextView.class);
    tvResendEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendEmail();
      }
    });
    target.tvEnsureContent = Utils.findRequiredViewAsType(source, R.id.tvEnsureContent, "field 'tvEnsureContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvResendEmail = null;
    target.tvEnsureContent = null;

    tvResendEmailView.setOnClickListener(null);
    tvResendEmailView = null;

    this.target = null;
  }
}
