/*
 * Writes files into the album folder at Constants.MEDIA_PATH with a chosen modification time,
 * which sets their day and order in the album, and advances the Robolectric main looper by
 * simulated time. putVideo also makes the media player shadow report every source as 10 s long.
 * drag turns fractions of the cut view's bar into a down, a move and an up touch event.
 */
package com.syvolin.car.camera.album;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.syvolin.car.camera.base.Constants;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Puts files in the phone's album folder and drives the main thread for the album tests.
 */
public class AlbumFiles {

    /**
     * Copies the 10 s test video (32x32, 5 fps, a key frame each second) into the album.
     */
    public static File putVideo(String name, long modified) throws IOException {
        // target creates the album folder if needed.
        File file = target(name);
        try (InputStream in = AlbumFiles.class.getResourceAsStream("/media/clip10s.mp4");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // The time is set after the copy, since writing the file would update it.
        file.setLastModified(modified);
        // Android's MediaPlayer under Robolectric plays any source as a 10 s medium.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        return file;
    }

    /**
     * Writes a four-byte body and dates it; unlike putVideo, it leaves the media player shadow
     * alone.
     */
    static File putPhoto(String name, long modified) throws IOException {
        File file = target(name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        file.setLastModified(modified);
        return file;
    }

    /** The album folder keeps what earlier tests put there: it starts empty. */
    static void emptyAlbum() {
        // listFiles gives null when the folder doesn't exist yet, which the loop condition allows
        // for.
        File[] files = new File(Constants.MEDIA_PATH).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private static File target(String name) {
        File dir = new File(Constants.MEDIA_PATH);
        dir.mkdirs();
        return new File(dir, name);
    }

    static void idle(long millis) {
        // Moves Robolectric's clock ahead by millis and runs whatever falls due, so delayed posts
        // and animations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Presses at the fraction `from` of the view's width and moves to `to`.
     */
    public static void drag(View view, float from, float to) {
        // Touches at mid-height, with event times 0, 10 and 20 ms for the down, the move and the
        // up.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(view, from), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x(view, to), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x(view, to), y, 0));
    }

    /**
     * The cut view's bar runs between two 8 dp handles.
     */
    private static float x(View view, float fraction) {
        float handle = 8 * view.getResources().getDisplayMetrics().density;
        // With density 2 the handle is 16 px; on a 232 px view, fraction 0.5 gives 16 + 200 * 0.5
        // = 116.
        return handle + (view.getWidth() - 2 * handle) * fraction;
    }
}
