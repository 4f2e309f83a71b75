/*
 * Plays only between setClipRange's two times. Calling start jumps to the clip start when the
 * position is outside the range, and a check posted every 100 ms pauses at the end and rewinds to
 * the start, so the next start replays the clip. A range whose end is not after its start turns
 * all of this off.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

/**
 * A video view that plays only the clip's range: a start outside the range begins at its start,
 * and playing stops at its end.
 */
public class ClipVideoView extends IjkVideoView {
    private static final long CHECK_INTERVAL = 100;
    private long clipStart;
    private long clipEnd;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            // Checks stop once playback is no longer running, and start posts them again.
            // Rewinding on reaching the end means the next start does not need to seek.
            if (getCurrentPosition() >= clipEnd) {
                pause();
                seekTo(clipStart);
            } else {
                postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public ClipVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipRange(long start, long end) {
        clipStart = start;
        clipEnd = end;
    }

    @Override
    public void start() {
        int position = getCurrentPosition();
        if (clipEnd > clipStart && (position < clipStart || position >= clipEnd)) {
            seekTo(clipStart);
        }
        super.start();
        // Removing the pending check before posting it again keeps repeated start calls from
        // stacking several checks.
        removeCallbacks(endCheck);
        if (clipEnd > clipStart) {
            postDelayed(endCheck, CHECK_INTERVAL);
        }
    }
}
