package com.syvolin.car.camera.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.YiPlayerForPublishActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.videoclip.controller.VideoClipper;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoClipTest {

    @Test
    public void savingAChosenRangeAddsAnAlbumFileHoldingThatRange() throws Exception {
        File video = AlbumFiles.putVideo("trip.mp4", 1_000_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YiPlayerForPublishActivity.class)
                .putExtra("filePath", video.getPath());
        YiPlayerForPublishActivity activity = Robolectric.buildActivity(YiPlayerForPublishActivity.class, intent).setup().get();
        AlbumFiles.idle(100);

        AlbumFiles.drag(activity.findViewById(R.id.viewSegments), 0f, 0.2f);
        AlbumFiles.drag(activity.findViewById(R.id.viewSegments), 1f, 0.6f);
        assertEquals("00:00:04", ((TextView) activity.findViewById(R.id.tvSelectedVideoDuration)).getText().toString());
        activity.findViewById(R.id.ivRight).performClick();
        AlbumFiles.idle(100);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        File clip = null;
        for (int i = 0; i < 200 && activity.getSupportFragmentManager().getBackStackEntryCount() > 0; i++) {
            Thread.sleep(20);
            AlbumFiles.idle(20);
        }
        for (File file : new File(Constants.MEDIA_PATH).listFiles()) {
            if (!file.equals(video)) {
                clip = file;
            }
        }
        assertTrue(clip != null && clip.getName().endsWith(".mp4"));
        assertEquals(4.0, seconds(clip), 0.01);
    }

    @Test
    public void aClipStartsAtTheKeyFrameBeforeTheChosenStart() throws Exception {
        File video = AlbumFiles.putVideo("trip.mp4", 1_000_000L);

        File clip = VideoClipper.clip(video.getPath(), 2500, 6000, percent -> { });

        assertEquals(4.0, seconds(clip), 0.01);
    }

    @Test
    public void cutViewKeepsTheRangeInsideTheVideoAndASecondLong() {
        VideoCutView cutView = new VideoCutView(RuntimeEnvironment.getApplication(), null);
        cutView.setDuration(10000);

        cutView.setRange(9500, 12000);
        assertEquals(9000, cutView.getStartTime());
        assertEquals(10000, cutView.getEndTime());
        cutView.setRange(-300, 400);
        assertEquals(0, cutView.getStartTime());
        assertEquals(1000, cutView.getEndTime());
    }

    private static double seconds(File mp4) throws Exception {
        Track track = MovieCreator.build(mp4.getPath()).getTracks().get(0);
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }
}
