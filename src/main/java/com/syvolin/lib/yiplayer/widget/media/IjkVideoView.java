/*
 * Drives an IjkMediaPlayer into a child SurfaceView, tracking currentState, what the player is
 * doing, apart from targetState, what the caller last asked for. setVideoPath builds a fresh
 * player through openVideo and prepares it asynchronously; the prepared callback then applies any
 * pending seek and start. Surface callbacks attach and detach the display separately from the
 * player's lifetime, so either may come first. Once the video's size is known, onMeasure shrinks
 * the surface to its aspect ratio.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video file or URL on a surface kept at the video's aspect ratio. A start or seek asked
 * for before the player is prepared is carried out once it is.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED let calls reach the player; ERROR
     * lasts until a new setVideoPath.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private String path;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Pending seek in ms, where 0 means none, so seeking to 0 before preparation does nothing
     * extra.
     */
    private long seekWhenPrepared;
    /**
     * Kept so that each new player gets the last volume set.
     */
    private float volume = 1f;
    /**
     * Both stay 0 until the first size callback; until then the surface keeps the full view size.
     */
    private int videoWidth;
    private int videoHeight;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        this.path = path;
        // Drops any seek asked for an earlier path, so a seek for this path must come after this
        // call.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        // release(false) keeps targetState, so a start asked before or during the previous video
        // still starts this one.
        release(false);
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // Runs after the caller's onPrepared and with currentState already PREPARED, so the
            // seek goes straight to the player.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            // A pause since the last start leaves targetState PAUSED, so the player stays prepared
            // but does not play.
            if (targetState == STATE_PLAYING) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener(this::onError);
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // surfaceHolder is null if the surface has not been created yet; surfaceCreated
            // attaches it later.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // Any exception while setting up or starting preparation ends in the error state; the
            // error listener's return value is ignored here.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Returns true only if a listener reports that it handled the error.
     */
    private boolean onError(IMediaPlayer mp, int what, int extra) {
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        return onErrorListener != null && onErrorListener.onError(mp, what, extra);
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        // Before preparation this only records the wish, and the prepared callback starts
        // playback; after completion it calls start on the completed player.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Remembered until the prepared callback applies it, or until a later seek or
            // setVideoPath replaces it.
            seekWhenPrepared = msec;
        }
    }

    /**
     * Before preparation or after an error, the position reads 0 and getDuration below gives -1.
     */
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void stopPlayback() {
        release(true);
    }

    /**
     * Does nothing, not even clearing targetState, when there is no player; stopPlayback passes
     * true so that a later setVideoPath does not start playing by itself.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Until both sizes are known, the surface keeps the MATCH_PARENT size from
        // super.onMeasure, and the view's own measured size never changes here.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Fit inside the view: 1920x1080 video in a 1080x1920 view gets 1080x607.
            if (width * videoHeight > height * videoWidth) {
                // Here the view is wider than the video's ratio: a 1080x1920 video in a 1920x1080
                // view gets 607x1080, centered by the child's Gravity.CENTER.
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
            surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // The surface can arrive after openVideo has run, so the display is attached here.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The player is kept but loses its display, and a later surfaceCreated reattaches it.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
