package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Connects FirmwareDownloadActivity's title image, camera name, current and new version texts,
 * upgrade content text and download button to their layout ids, then routes debounced clicks on
 * the button to onDownloadBtnClick. unbind clears all six fields and the listener before dropping
 * target; after that, a second call throws IllegalStateException.
 */
public class FirmwareDownloadActivity_ViewBinding<T extends FirmwareDownloadActivity> implements Unbinder {
  protected T target;

  private View btnDownloadView;

  public FirmwareDownloadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
    target.tvCameraName = Utils.findRequiredViewAsType(source, R.id.tvCameraName, "field 'tvCameraName'", TextView.class);
    target.tvNowVersionNo = Utils.findRequiredViewAsType(source, R.id.tvNowVersionNo, "field 'tvNowVersionNo'", TextView.class);
    target.tvNewVersionNo = Utils.findRequiredViewAsType(source, R.id.tvNewVersionNo, "field 'tvNewVersionNo'", TextView.class);
    // The tvUpgradeContent field is bound to the view with id tvVersionContent.
    target.tvUpgradeContent = Utils.findRequiredViewAsType(source, R.id.tvVersionContent, "field 'tvUpgradeContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDownload, "field 'btnDownload' and method 'onDownloadBtnClick'");
    target.btnDownload = Utils.castView(view, R.id.btnDownload, "field 'btnDownload'", Button.class);
    btnDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button, so onDownloadBtnClick receives the button
        // itself.
        target.onDownloadBtnClick(Utils.<Button>castParam(p0, "doClick", 0, "onDownloadBtnClick", 0));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTitle = null;
    target.tvCameraName = null;
    target.tvNowVersionNo = null;
    target.tvNewVersionNo = null;
    target.tvUpgradeContent = null;
    target.btnDownload = null;

    // Removing the listener stops the button from keeping the activity reachable through the
    // anonymous listener.
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;

    this.target = null;
  }
}
