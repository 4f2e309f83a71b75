/*
 * Uses ButterKnife to bind the playback, seek, clip and scale views of a YiPlayerForLocalFragment,
 * including an IjkVideoView from the yiplayer library. Debounced taps on the pull-to-close layout
 * go to onPullToCloseLayout, and taps on the save icon go to onSaveBtnClick. The constructor
 * assigns all nineteen fields in order from source. It stops with IllegalStateException at the
 * first id that is missing or has the wrong type. unbind may run once after the constructor: it
 * nulls those fields, then removes both click listeners through the two private view copies.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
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

public class YiPlayerForLocalFragment_ViewBinding<T extends YiPlayerForLocalFragment> implements Unbinder {
    protected T target;

    /**
     * Both private views outlive the matching fragment fields during unbind, which nulls those
     * fields before removing the listeners.
     */
    private View pullToCloseLayoutView;
    private View ivSaveBtnView;

    public YiPlayerForLocalFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'rlSeekBar'", RelativeLayout.class);
        target.tvVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'tvVideoCurrentTime'", TextView.class);
        target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'videoSeekBar'", SeekBar.class);
        target.tvVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'tvVideoEndTime'", TextView.class);
        target.ivVdThumb = Utils.findRequiredViewAsType(source, R.id.ivVdThumb, "field 'ivVdThumb'", ImageView.class);
        // mPlayBtn is bound as a field only; no click handler is attached to it here.
        target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mPlayBtn'", ImageView.class);
        // app_video_box is cast to RelativeLayout, so the layout must declare that type or a
        // subclass of it.
        target.flVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
        target.loadingPB = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'loadingPB'", ProgressBar.class);
        // The whole pull-to-close container is clickable here; its taps reach onPullToCloseLayout
        // only after debouncing.
        View pullToCloseLayout = Utils.findRequiredView(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout' and method 'onPullToCloseLayout'");
        target.pullToCloseLayout = Utils.castView(pullToCloseLayout, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
        pullToCloseLayoutView = pullToCloseLayout;
        pullToCloseLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPullToCloseLayout();
            }
        });
        target.rlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'rlClipBar'", RelativeLayout.class);
        target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
        target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        // Save taps are debounced, so a fast double tap reaches onSaveBtnClick once rather than
        // twice.
        View ivSaveBtn = Utils.findRequiredView(source, R.id.ivSaveBtn, "field 'ivSaveBtn' and method 'onSaveBtnClick'");
        target.ivSaveBtn = Utils.castView(ivSaveBtn, R.id.ivSaveBtn, "field 'ivSaveBtn'", ImageView.class);
        ivSaveBtnView = ivSaveBtn;
        ivSaveBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSaveBtnClick();
            }
        });
        target.llScaleContainer = Utils.findRequiredViewAsType(source, R.id.llScaleContainer, "field 'llScaleContainer'", LinearLayout.class);
        target.tvScaleRate = Utils.findRequiredViewAsType(source, R.id.tvScaleRate, "field 'tvScaleRate'", TextView.class);
        target.ivVideoResolution = Utils.findRequiredViewAsType(source, R.id.ivVideoResolution, "field 'ivVideoResolution'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind, because target is cleared at the end.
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
        target.tvScaleRate = null;
        target.ivVideoResolution = null;

        // The listeners capture target, so clearing them breaks the path from these views back to
        // the fragment.
        pullToCloseLayoutView.setOnClickListener(null);
        pullToCloseLayoutView = null;
        ivSaveBtnView.setOnClickListener(null);
        ivSaveBtnView = null;

        this.target = null;
    }
}
