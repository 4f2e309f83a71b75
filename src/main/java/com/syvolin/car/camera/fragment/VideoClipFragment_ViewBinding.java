/*
 * Uses ButterKnife to put the views of a video clip screen into the fields of a VideoClipFragment,
 * and sends taps on the play icon to its doPlay method. The constructor looks up each view by id
 * in source. The matching unbind call later clears those same fields and the click listener, so
 * the two must be called in that order and unbind only once. The ivPlayView field is the state
 * they share: it keeps the play view after the fragment's own ivPlay reference has been nulled, so
 * the listener can still be removed.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.ui.ClipVideoView;
import com.syvolin.car.camera.videoclip.ui.SquareLayout;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

public class VideoClipFragment_ViewBinding<T extends VideoClipFragment> implements Unbinder {
    protected T target;
    /**
     * Kept separately because unbind nulls target.ivPlay before it removes the listener, so it
     * needs a handle that outlives that field.
     */
    private View ivPlayView;

    public VideoClipFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call throws IllegalStateException, naming the field in its
        // message, if source lacks the id or the view has another type; fields assigned before
        // such a failure stay set.
        target.squareLayout = Utils.findRequiredViewAsType(source, R.id.squareLayout, "field 'squareLayout'", SquareLayout.class);
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'mPlayerView'", ClipVideoView.class);
        target.rlSaveProgress = Utils.findRequiredViewAsType(source, R.id.rlSaveProgress, "field 'rlSaveProgress'", RelativeLayout.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgressMessage, "field 'tvProgress'", TextView.class);
        // Looked up untyped first, so one View can both be cast into the field and carry the
        // listener; the description names the field and the handler, so a missing id reports both
        // uses.
        View ivPlay = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'doPlay'");
        target.ivPlay = Utils.castView(ivPlay, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        ivPlayView = ivPlay;
        // DebouncingOnClickListener drops taps that arrive before the main thread has re-enabled
        // it, so a quick double tap calls doPlay only once.
        ivPlay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.doPlay();
            }
        });
        target.pbVideoLoadProgress = Utils.findRequiredViewAsType(source, R.id.pbVideoLoadProgress, "field 'pbVideoLoadProgress'", ProgressBar.class);
        target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
        target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        target.flVideoPreview = Utils.findRequiredViewAsType(source, R.id.flVideoPreview, "field 'flVideoPreview'", FrameLayout.class);
        target.mRlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'mRlClipBar'", RelativeLayout.class);
        target.mRlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'mRlSeekBar'", RelativeLayout.class);
        target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'mCurrentTime'", TextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
        target.mFinishTime = Utils.findRequiredViewAsType(source, R.id.tvFinishTime, "field 'mFinishTime'", TextView.class);
        target.mVdThumb = Utils.findRequiredViewAsType(source, R.id.ivVdThumb, "field 'mVdThumb'", ImageView.class);
        target.pullToCloseLayout = Utils.findRequiredViewAsType(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the last step sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the fragment outlive its view hierarchy without holding on to
        // those views.
        target.squareLayout = null;
        target.mPlayerView = null;
        target.rlSaveProgress = null;
        target.tvProgress = null;
        target.ivPlay = null;
        target.pbVideoLoadProgress = null;
        target.viewSegments = null;
        target.tvSelectedVideoDuration = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.flVideoPreview = null;
        target.mRlClipBar = null;
        target.mRlSeekBar = null;
        target.mCurrentTime = null;
        target.mSeekBar = null;
        target.mFinishTime = null;
        target.mVdThumb = null;
        target.pullToCloseLayout = null;

        // The anonymous listener holds target, so it is removed to drop the view's reference to
        // the fragment.
        ivPlayView.setOnClickListener(null);
        ivPlayView = null;

        this.target = null;
    }
}
