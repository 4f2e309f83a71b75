/*
 * Connects LoginFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's matching field, and attaches click listeners that call the
 * @OnClick methods. It keeps the five clickable views so unbind can detach them. unbind sets all
 * twelve fields and the five listeners to null, then clears target, so a second call throws.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.EdittextLayout;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  /**
   * A non-null target means the bindings are live; unbind sets it to null last.
   */
  protected T target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  private View btnSigninClickView;

  private View tvForgotPasswordClickView;

  private View ivMiLoginClickView;

  private View ivWechatLoginClickView;

  private View ivSinaLoginClickView;

  /**
   * Each description string names the field, and the method where there is one, for the error
   * Utils raises when a required id is missing or has the wrong type.
   */
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EdittextLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EdittextLayout.class);
    // Reused for each clickable view: find it once, cast it into the field, keep it, then attach
    // the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.btnSignin, "field 'btnSignin' and method 'onSignin'");
    target.btnSignin = Utils.castView(view, R.id.btnSignin, "field 'btnSignin'", Button.class);
    btnSigninClickView = view;
    // A debouncing listener drops a click that follows another too closely, so one tap starts
    // onSignin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgotPassword, "field 'tvForgotPassword' and method 'onForgotPassword'");
    target.tvForgotPassword = Utils.castView(view, R.id.tvForgotPassword, "field 'tvForgotPassword'", TextView.class);
    tvForgotPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMiLogin, "field 'ivMiLogin' and method 'onMiLogin'");
    target.ivMiLogin = Utils.castView(view, R.id.ivMiLogin, "field 'ivMiLogin'", ImageView.class);
    ivMiLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWechatLogin, "field 'ivWechatLogin' and method 'onWechatLogin'");
    target.ivWechatLogin = Utils.castView(view, R.id.ivWechatLogin, "field 'ivWechatLogin'", ImageView.class);
    ivWechatLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSinaLogin, "field 'ivSinaLogin' and method 'onSinaLogin'");
    target.ivSinaLogin = Utils.castView(view, R.id.ivSinaLogin, "field 'ivSinaLogin'", ImageView.class);
    ivSinaLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSinaLogin();
      }
    });
    // Views without click handlers are looked up and cast in one step and are not kept.
    target.llThirdPlatform = Utils.findRequiredViewAsType(source, R.id.llThirdPlatform, "field 'llThirdPlatform'", LinearLayout.class);
    target.tvThirdTitle = Utils.findRequiredViewAsType(source, R.id.tvThirdTitle, "field 'tvThirdTitle'", TextView.class);
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.login_facebook, "field 'fbLoginButton'", LoginButton.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'cbAgreement'", CheckBox.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
  }

  /**
   * Clears the fragment's view fields, detaches every click listener and finally drops target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, which would otherwise hit the already-nulled click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.etPassword = null;
    target.btnSignin = null;
    target.tvForgotPassword = null;
    target.ivMiLogin = null;
    target.ivWechatLogin = null;
    target.ivSinaLogin = null;
    target.llThirdPlatform = null;
    target.tvThirdTitle = null;
    target.fbLoginButton = null;
    target.cbAgreement = null;
    target.tvAgreement = null;

    btnSigninClickView.setOnClickListener(null);
    btnSigninClickView = null;
    tvForgotPasswordClickView.setOnClickListener(null);
    tvForgotPasswordClickView = null;
    ivMiLoginClickView.setOnClickListener(null);
    ivMiLoginClickView = null;
    ivWechatLoginClickView.setOnClickListener(null);
    ivWechatLoginClickView = null;
    ivSinaLoginClickView.setOnClickListener(null);
    ivSinaLoginClickView = null;

    this.target = null;
  }
}
