/*
 * Tests the clipper and the cut view directly, without the album screen. A clip cut from the test
 * video is measured with mp4parser, and a range set outside the video's bounds must come back
 * clamped. seconds is shared with LocalAlbumTest to measure saved clips.
 */
package com.syvolin.car.camera.album;

import static org.junit.Assert.assertEquals;

import com.syvolin.car.camera.videoclip.controller.VideoClipper;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoClipTest {

    @Test
    public void aClipStartsAtTheKeyFrameBeforeTheChosenStart() throws Exception {
        File video = AlbumFiles.putVideo("trip.mp4", 1_000_000L);

        // Asking for 2.5 s to 6 s on a video with a key frame each second starts the clip at the 2
        // s frame, so it runs 4 s; progress is ignored.
        File clip = VideoClipper.clip(video.getPath(), 2500, 6000, percent -> { });

        assertEquals(4.0, seconds(clip), 0.01);
    }

    @Test
    public void cutViewKeepsTheRangeInsideTheVideoAndASecondLong() {
        VideoCutView cutView = new VideoCutView(RuntimeEnvironment.getApplication(), null);
        cutView.setDuration(10000);

        // On a 10 s video, 9500 to 12000 clamps the end to 10000 and moves the start back to 9000
        // to keep one second.
        cutView.setRange(9500, 12000);
        assertEquals(9000, cutView.getStartTime());
        assertEquals(10000, cutView.getEndTime());
        // -300 to 400 clamps the start to 0 and pushes the end out to 1000.
        cutView.setRange(-300, 400);
        assertEquals(0, cutView.getStartTime());
        assertEquals(1000, cutView.getEndTime());
    }

    static double seconds(File mp4) throws Exception {
        // The track's duration in timescale units divided by the timescale gives seconds; for
        // example, 48000 units at 12000 per second is 4.0.
        Track track = MovieCreator.build(mp4.getPath()).getTracks().get(0);
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }
}
