/*
 * Stand-in for ijkplayer's player interface (tv.danmaku.ijk.media.player, not served): only the
 * members the project's code uses. IjkMediaPlayer hands the work on to Android's MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface IMediaPlayer {
    void setDisplay(SurfaceHolder holder);

    void setDataSource(String path) throws java.io.IOException;

    void prepareAsync();

    void start();

    void pause();

    void release();

    boolean isPlaying();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(float left, float right);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
