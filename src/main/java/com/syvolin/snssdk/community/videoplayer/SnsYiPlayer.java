/*
 * Drives an IjkVideoView and its controls, all found by id under the given root view. play shows
 * the spinner and starts; the prepared callback hides it; completion and error reset the playing
 * flag, error also showing a message. The host must forward onResume, onPause, onDestroy and
 * onConfigurationChanged. toggleFullScreen only requests the other orientation; the resulting
 * configuration change, forwarded back, adds the full-screen window flag in landscape.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The community's video player over the layout's IjkVideoView: a spinner until the video is ready,
 * a message when it can't play, the play/pause button and the bottom bar (the full-screen switch;
 * the back arrow in full screen). Full screen is the screen turned to landscape.
 */
public class SnsYiPlayer {
    private final View root;
    private final IjkVideoView videoView;
    private final View loading;
    private final View status;
    private final TextView statusText;
    private final ImageView play;
    private final View bottomBox;
    private final View navIcon;
    /** Whether the video is to play: it goes on after the page comes back. */
    private boolean playing;

    public SnsYiPlayer(View root) {
        this.root = root;
        videoView = root.findViewById(R.id.video_view);
        loading = root.findViewById(R.id.app_video_loading);
        status = root.findViewById(R.id.app_video_status);
        statusText = root.findViewById(R.id.app_video_status_text);
        play = root.findViewById(R.id.app_video_play);
        bottomBox = root.findViewById(R.id.app_video_bottom_box);
        navIcon = root.findViewById(R.id.ivBack);
        videoView.setOnPreparedListener(mp -> loading.setVisibility(View.GONE));
        videoView.setOnCompletionListener(mp -> setPlaying(false));
        // Returning true reports the error as handled by this listener.
        videoView.setOnErrorListener((mp, what, extra) -> {
            setPlaying(false);
            loading.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            statusText.setText(R.string.video_play_error);
            return true;
        });
        play.setOnClickListener(v -> {
            // Pauses or starts by the flag, then flips it, so the icon shows the action a next tap
            // takes.
            if (playing) {
                videoView.pause();
            } else {
                videoView.start();
            }
            setPlaying(!playing);
        });
    }

    private void setPlaying(boolean playing) {
        // The flag and the button's icon change only together, here.
        this.playing = playing;
        play.setImageResource(playing ? R.drawable.player_pause : R.drawable.player_play);
    }

    private Activity activity() {
        Context context = root.getContext();
        // Unwraps wrapper contexts such as a theme wrapper until the Activity; the root view must
        // belong to an Activity, or the cast fails on a non-wrapper context.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public void play(String url) {
        // Hides a message left from an earlier error; playing is set true before the video is even
        // prepared.
        status.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        videoView.setVideoPath(url);
        videoView.start();
        setPlaying(true);
    }

    public void seekTo(int position, boolean start) {
        videoView.seekTo(position);
        // With start false the play state and icon stay as they were.
        if (start) {
            videoView.start();
            setPlaying(true);
        }
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        videoView.setOnVideoSizeChangedListener(listener);
    }

    public void hideControlPanel(boolean animate) {
        play.setVisibility(View.GONE);
        bottomBox.setVisibility(View.GONE);
    }

    /** Shows the controls until they are hidden. */
    public void showControlPanel(int timeout) {
        play.setVisibility(View.VISIBLE);
        bottomBox.setVisibility(View.VISIBLE);
    }

    public void onResume() {
        // onPause pauses without clearing the flag, so a video playing when the page left starts
        // again, and one paused by the button stays paused.
        if (playing) {
            videoView.start();
        }
    }

    public void onPause() {
        videoView.pause();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the status bar is hidden through the full-screen window flag.
            activity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setShowNavIcon(boolean show) {
        navIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void toggleFullScreen() {
        // Anything but landscape counts as portrait: from portrait this requests landscape, from
        // landscape it requests portrait.
        boolean portrait = root.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        activity().setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
