/*
 * Connects the player fragment to its layout. The constructor looks up each required view by id
 * and stores it in the fragment's fields. It also routes clicks on ivFullSwitch and ivBack to
 * onFullSwitch and onBackPressed, and unbind undoes all of this.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.R;

public class YiVideoPlayerFragment_ViewBinding<T extends YiVideoPlayerFragment> implements Unbinder {
  protected T target;

  private View ivFullSwitchView;

  private View ivBackView;

  /**
   * The findRequired and cast helpers throw when an id is missing or has another view type, and
   * the field description is put into the message. A layout mismatch therefore fails at bind time.
   */
  public YiVideoPlayerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'progressLoading'", ProgressBar.class);
    target.tvErrorMsg = Utils.findRequiredViewAsType(source, R.id.app_video_status_text, "field 'tvErrorMsg'", TextView.class);
    target.llErrorMsgWrapper = Utils.findRequiredViewAsType(source, R.id.app_video_status, "field 'llErrorMsgWrapper'", LinearLayout.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'rlSeekBar'", RelativeLayout.class);
    target.playIcon = Utils.findRequiredViewAsType(source, R.id.app_video_play, "field 'playIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivFullSwitch, "field 'ivFullSwitch' and method 'onFullSwitch'");
    target.ivFullSwitch = Utils.castView(view, R.id.ivFullSwitch, "field 'ivFullSwitch'", ImageView.class);
    ivFullSwitchView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread runs
    // again, so a quick double tap calls onFullSwitch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullSwitch();
      }
    });
    // ivBack has only a click handler and no fragment field, so its view is kept here just to
    // clear the listener in unbind.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackPressed'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressLoading = null;
    target.tvErrorMsg = null;
    target.llErrorMsgWrapper = null;
    target.flVideo = null;
    target.mVideoView = null;
    target.rlSeekBar = null;
    target.playIcon = null;
    target.ivFullSwitch = null;

    // The listeners capture target, so they are cleared as well to stop the views from keeping the
    // fragment reachable.
    ivFullSwitchView.setOnClickListener(null);
    ivFullSwitchView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
