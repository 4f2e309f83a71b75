/*
 * Drives a video view and its surrounding controls for the clip screens. open wires the listeners
 * and starts preparing. Once prepared, the duration sizes the seek bar, the total time and the cut
 * view, and any given range is applied. togglePlay and pause switch the playing state and the
 * button icon. Meanwhile a main-thread Runnable polls the position every half second during
 * playback and notices when the view stops by itself. release must be called when the screen goes
 * away, so the polling ends and the player stops.
 */
package com.syvolin.car.camera.videoclip.controller;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import java.io.File;

/**
 * Joins a video view to the controls the local player screens share: the play button over the
 * first frame, the seek bar with the current and total time, and the cut view with the chosen
 * start, end and selected duration.
 */
public class ClipPlayerHelper {
    /**
     * Milliseconds between position refreshes while playing.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final IjkVideoView videoView;
    private final ImageView playBtn;
    private final ImageView thumb;
    private final ProgressBar loading;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView totalTime;
    private final VideoCutView cutView;
    private final TextView selectedDuration;
    private final TextView startTime;
    private final TextView endTime;
    /**
     * The main looper, so the polling Runnable can update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the prepared callback; until then progressUpdate skips its auto-stop check.
     */
    private boolean prepared;
    /**
     * What the helper asked for. It can differ from videoView.isPlaying() when playback ends on
     * its own.
     */
    private boolean playing;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            // Runs even on the final tick, so the last position is shown.
            showPosition();
            if (playing && prepared && !videoView.isPlaying()) {
                // Stopped by itself: at the end of the video or of the clip's range.
                playing = false;
                playBtn.setImageResource(R.drawable.player_play);
            }
            // Not rescheduled once playing is false, which ends the loop after a pause or a
            // natural end.
            if (playing) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public ClipPlayerHelper(IjkVideoView videoView, ImageView playBtn, ImageView thumb, ProgressBar loading,
                            SeekBar seekBar, TextView currentTime, TextView totalTime, VideoCutView cutView,
                            TextView selectedDuration, TextView startTime, TextView endTime) {
        this.videoView = videoView;
        this.playBtn = playBtn;
        this.thumb = thumb;
        this.loading = loading;
        this.seekBar = seekBar;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.cutView = cutView;
        this.selectedDuration = selectedDuration;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Prepares the video; a clip range (clipEnd > clipStart) is put on the cut view, else the cut
     * view selects the whole video.
     */
    public void open(String path, long clipStart, long clipEnd) {
        // Glide loads the file's first frame, shown under the play button until playback starts.
        Glide.with(thumb.getContext()).load(Uri.fromFile(new File(path))).into(thumb);
        loading.setVisibility(View.VISIBLE);
        // Labels follow every range change: start 5000 and end 65000 show 00:00:05, 00:01:05 and a
        // selection of 00:01:00.
        cutView.setOnCutChangedListener((start, end) -> {
            startTime.setText(DateUtil.formatMillisToHMS(start));
            endTime.setText(DateUtil.formatMillisToHMS(end));
            selectedDuration.setText(DateUtil.formatMillisToHMS(end - start));
        });
        videoView.setOnPreparedListener(mp -> {
            prepared = true;
            loading.setVisibility(View.GONE);
            // The duration in milliseconds is also the seek bar's max, so progress values are
            // positions.
            int duration = videoView.getDuration();
            seekBar.setMax(duration);
            totalTime.setText(DateUtil.formatMillisToHMS(duration));
            cutView.setDuration(duration);
            // A range of 0 to 0, or an inverted one, leaves the cut view as setDuration left it.
            if (clipEnd > clipStart) {
                cutView.setRange(clipStart, clipEnd);
            }
            showPosition();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            loading.setVisibility(View.GONE);
            Toast.makeText(videoView.getContext(), R.string.local_player_error, Toast.LENGTH_SHORT).show();
            return true;
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; the setProgress calls from showPosition arrive with
                // fromUser false and would otherwise seek in a loop.
                if (fromUser) {
                    videoView.seekTo(progress);
                    currentTime.setText(DateUtil.formatMillisToHMS(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        videoView.setVideoPath(path);
    }

    public void togglePlay() {
        if (playing) {
            pause();
            return;
        }
        playing = true;
        videoView.start();
        thumb.setVisibility(View.GONE);
        playBtn.setImageResource(R.drawable.player_pause);
        // Removed first, so repeated toggles never queue two polling loops.
        handler.removeCallbacks(progressUpdate);
        handler.postDelayed(progressUpdate, PROGRESS_INTERVAL);
    }

    public void pause() {
        playing = false;
        videoView.pause();
        playBtn.setImageResource(R.drawable.player_play);
        // The label and seek bar are updated at once rather than on the next tick, which pause has
        // stopped.
        showPosition();
    }

    public void release() {
        playing = false;
        // Removes the pending tick, so the Runnable no longer touches views after the screen is
        // gone.
        handler.removeCallbacks(progressUpdate);
        videoView.stopPlayback();
    }

    public long getClipStart() {
        // Read from the cut view, so it reflects the user's last change to the range.
        return cutView.getStartTime();
    }

    public long getClipEnd() {
        return cutView.getEndTime();
    }

    private void showPosition() {
        // The position in milliseconds serves as both the seek bar's progress and the label.
        int position = videoView.getCurrentPosition();
        seekBar.setProgress(position);
        currentTime.setText(DateUtil.formatMillisToHMS(position));
    }
}
