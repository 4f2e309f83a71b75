/*
 * Butter Knife view binding for CameraPlayerFragment: the constructor finds twenty-two required
 * views in the given root, stores them in the fragment's fields and wires click listeners on five
 * of them to fragment methods. Each clickable view is also kept in a private field so that unbind
 * can detach its listener later. unbind sets every bound field to null, removes the five listeners
 * and then clears the target. Calling it twice throws IllegalStateException.
 */
package com.syvolin.car.camera.fragment;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class CameraPlayerFragment_ViewBinding<T extends CameraPlayerFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the error button so unbind can remove its listener; the four view fields below do the
   * same for the other clickable views.
   */
  private View view2131296383;

  private View view2131296545;

  private View view2131296544;

  private View view2131296640;

  private View view2131296641;

  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public CameraPlayerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", GLSurfaceView.class);
    target.rlPlayer = Utils.findRequiredViewAsType(source, R.id.rlPlayer, "field 'rlPlayer'", RelativeLayout.class);
    // Views bound with findRequiredView, rather than the typed lookup, are stored as plain View
    // with no cast check.
    target.rlLoading = Utils.findRequiredView(source, R.id.rlLoading, "field 'rlLoading'");
    target.tvBuffer = Utils.findRequiredViewAsType(source, R.id.tvBuffer, "field 'tvBuffer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    View view;
    // The view is found once, then cast to Button for the field, and that same reference gets the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_error, "field 'btnError' and method 'onErrorBtnClick'");
    target.btnError = Utils.castView(view, R.id.btn_error, "field 'btnError'", Button.class);
    view2131296383 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorBtnClick();
      }
    });
    target.containerError = Utils.findRequiredViewAsType(source, R.id.container_error, "field 'containerError'", LinearLayout.class);
    target.containerNormal = Utils.findRequiredViewAsType(source, R.id.container_normal, "field 'containerNormal'", RelativeLayout.class);
    target.containerTips = Utils.findRequiredViewAsType(source, R.id.container_tips, "field 'containerTips'", RelativeLayout.class);
    target.rlControl = Utils.findRequiredViewAsType(source, R.id.rl_control, "field 'rlControl'", RelativeLayout.class);
    target.ivExitFullscreen = Utils.findRequiredViewAsType(source, R.id.iv_exit_fullscreen, "field 'ivExitFullscreen'", ImageView.class);
    target.ivPreviewFullscreen = Utils.findRequiredViewAsType(source, R.id.iv_preview_fullScreen, "field 'ivPreviewFullscreen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.flSnapFull, "field 'flSnapFull' and method 'onQuickSnapClick'");
    target.flSnapFull = Utils.castView(view, R.id.flSnapFull, "field 'flSnapFull'", FrameLayout.class);
    view2131296545 = view;
    // Both snap views call onQuickSnapClick and pass the clicked view as the argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuickSnapClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flSnap, "field 'flSnap' and method 'onQuickSnapClick'");
    target.flSnap = Utils.castView(view, R.id.flSnap, "field 'flSnap'", FrameLayout.class);
    view2131296544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuickSnapClick(v);
      }
    });
    target.snapView = Utils.findRequiredView(source, R.id.snapView, "field 'snapView'");
    target.ivSnap = Utils.findRequiredViewAsType(source, R.id.ivSnap, "field 'ivSnap'", ImageView.class);
    target.pbSnaping = Utils.findRequiredViewAsType(source, R.id.pbSnaping, "field 'pbSnaping'", ProgressBar.class);
    target.ivSnapFull = Utils.findRequiredViewAsType(source, R.id.ivSnapFull, "field 'ivSnapFull'", ImageView.class);
    target.pbSnapingFull = Utils.findRequiredViewAsType(source, R.id.pbSnapingFull, "field 'pbSnapingFull'", ProgressBar.class);
    target.viewC12NoSDCard = Utils.findRequiredView(source, R.id.viewC12NoSDCard, "field 'viewC12NoSDCard'");
    view = Utils.findRequiredView(source, R.id.ivSwitchCamera, "field 'ivSwitchCamera' and method 'switchCamera'");
    // The field takes a plain View, so no cast is needed here.
    target.ivSwitchCamera = view;
    view2131296640 = view;
    // Both switch-camera views call switchCamera and pass the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCamera(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSwitchCameraFull, "field 'ivSwitchCameraFull' and method 'switchCamera'");
    target.ivSwitchCameraFull = view;
    view2131296641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCamera(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.playerView = null;
    target.rlPlayer = null;
    target.rlLoading = null;
    target.tvBuffer = null;
    target.progressBar = null;
    target.btnError = null;
    target.containerError = null;
    target.containerNormal = null;
    target.containerTips = null;
    target.rlControl = null;
    target.ivExitFullscreen = null;
    target.ivPreviewFullscreen = null;
    target.flSnapFull = null;
    target.flSnap = null;
    target.snapView = null;
    target.ivSnap = null;
    target.pbSnaping = null;
    target.ivSnapFull = null;
    target.pbSnapingFull = null;
    target.viewC12NoSDCard = null;
    target.ivSwitchCamera = null;
    target.ivSwitchCameraFull = null;

    // Each listener is detached before its reference is dropped, so the views no longer hold a
    // callback into the fragment.
    view2131296383.setOnClickListener(null);
    view2131296383 = null;
    view2131296545.setOnClickListener(null);
    view2131296545 = null;
    view2131296544.setOnClickListener(null);
    view2131296544 = null;
    view2131296640.setOnClickListener(null);
    view2131296640 = null;
    view2131296641.setOnClickListener(null);
    view2131296641 = null;

    // Cleared last so that a second unbind reaches the null check and throws.
    this.target = null;
  }
}
