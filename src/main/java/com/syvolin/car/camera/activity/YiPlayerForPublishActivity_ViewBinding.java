/*
 * Binds a YiPlayerForPublishActivity to its inflated layout: the constructor fetches the player,
 * seek-bar, clip-bar, time-label and control views by resource id and assigns each one to a field
 * of the activity. Only the save button receives a click handler, which forwards to
 * onSaveBtnClick. unbind clears every field it set, removes that handler and drops the target, so
 * it may be called only once per binding.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

public class YiPlayerForPublishActivity_ViewBinding<T extends YiPlayerForPublishActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the save button's view apart from target.ivSaveBtn, because unbind nulls that field
   * before it detaches the listener.
   */
  private View view2131296628;

  public YiPlayerForPublishActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Each required lookup needs the id to exist in source with the stated type; the description
    // string names the field in Butter Knife's error when it does not.
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'rlSeekBar'", RelativeLayout.class);
    target.tvVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'tvVideoCurrentTime'", TextView.class);
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'videoSeekBar'", SeekBar.class);
    target.tvVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'tvVideoEndTime'", TextView.class);
    target.ivVdThumb = Utils.findRequiredViewAsType(source, R.id.ivVdThumb, "field 'ivVdThumb'", ImageView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mPlayBtn'", ImageView.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.loadingPB = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'loadingPB'", ProgressBar.class);
    target.pullToCloseLayout = Utils.findRequiredViewAsType(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
    target.rlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'rlClipBar'", RelativeLayout.class);
    target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
    target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    // The save button is bound from the ivRight id, so the field name and the layout id differ.
    // The same view is cast to ImageView for the field and is also kept for the listener.
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivSaveBtn' and method 'onSaveBtnClick'");
    target.ivSaveBtn = Utils.castView(view, R.id.ivRight, "field 'ivSaveBtn'", ImageView.class);
    view2131296628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveBtnClick();
      }
    });
    target.llScaleContainer = Utils.findRequiredViewAsType(source, R.id.llScaleContainer, "field 'llScaleContainer'", LinearLayout.class);
    target.ivVideoResolution = Utils.findRequiredViewAsType(source, R.id.ivVideoResolution, "field 'ivVideoResolution'", ImageView.class);
    target.cbVoice = Utils.findRequiredViewAsType(source, R.id.cbVoice, "field 'cbVoice'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlSeekBar = null;
    target.tvVideoCurrentTime = null;
    target.videoSeekBar = null;
    target.tvVideoEndTime = null;
    target.ivVdThumb = null;
    target.mPlayBtn = null;
    target.flVideo = null;
    target.mVideoView = null;
    target.loadingPB = null;
    target.pullToCloseLayout = null;
    target.rlClipBar = null;
    target.viewSegments = null;
    target.tvSelectedVideoDuration = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.ivSaveBtn = null;
    target.llScaleContainer = null;
    target.ivVideoResolution = null;
    target.cbVoice = null;

    // The anonymous listener captures target, so removing it stops the view from keeping the
    // activity reachable.
    view2131296628.setOnClickListener(null);
    view2131296628 = null;

    this.target = null;
  }
}
