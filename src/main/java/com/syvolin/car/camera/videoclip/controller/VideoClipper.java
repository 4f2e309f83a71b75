/*
 * Cuts the part between two times out of an MP4 file without re-encoding and returns the new file
 * in the album. The start is first moved back to a key frame of every track that has a sync table.
 * Each track is then trimmed to the samples in the resulting time span, muxed into a new movie,
 * written to a temp file while the listener gets whole percentages, and renamed into the album.
 * The source tracks are closed in every case, including on failure.
 */
package com.syvolin.car.camera.videoclip.controller;

import com.syvolin.car.camera.base.Constants;

import org.mp4parser.Box;
import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

/**
 * Cuts a part of an MP4 video into a new file of the album without decoding it: the part starts at
 * the key frame at or before the chosen start, so the new file plays from its first frame. The file
 * is written under the temp folder first and moved into the album once whole.
 */
public class VideoClipper {
    /**
     * Tolerance in seconds for comparing sums of sample durations, which drift in floating point,
     * so a sample landing exactly on a boundary still counts as inside.
     */
    private static final double EPSILON = 1e-6;

    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * The listener must not be null, because the progress channel calls it on every write. Throws
     * IOException when the source cannot be read or written, or when the file cannot be moved into
     * the album.
     */
    public static File clip(String srcPath, long startMs, long endMs, ProgressListener listener) throws IOException {
        Movie movie = MovieCreator.build(srcPath);
        List<Track> tracks = movie.getTracks();
        try {
            // Each track with a sync table can only move the start earlier. The clip therefore
            // begins on a key frame of every such track, and tracks without sync samples (often
            // audio) are skipped.
            double start = startMs / 1000.0;
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    start = syncTimeBefore(track, start);
                }
            }
            Movie clip = new Movie();
            clip.setMatrix(movie.getMatrix());
            for (Track track : tracks) {
                // All tracks share the same adjusted start and end. A span with no sample inside
                // it gives an empty clipped track rather than an error.
                long[] range = sampleRange(track, start, endMs / 1000.0);
                clip.addTrack(new ClippedTrack(track, range[0], range[1]));
            }
            Container container = new DefaultMp4Builder().build(clip);
            // The box sizes add up to the size of the finished file. That sum is the denominator
            // for the progress percentages.
            long total = 0;
            for (Box box : container.getBoxes()) {
                total += box.getSize();
            }
            File tempDir = new File(Constants.MEDIA_TEMP_PATH);
            tempDir.mkdirs();
            File temp = new File(tempDir, Constants.MEIDA_COMPOSITE_TEMP_START + System.currentTimeMillis() + ".mp4");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                container.writeContainer(new ProgressChannel(out.getChannel(), total, listener));
            }
            File albumDir = new File(Constants.MEDIA_PATH);
            albumDir.mkdirs();
            File target = new File(albumDir, "clip_" + System.currentTimeMillis() + ".mp4");
            // If the temp file cannot be renamed, it is deleted so no half-kept copy stays behind,
            // and the caller gets an IOException.
            if (!temp.renameTo(target)) {
                temp.delete();
                throw new IOException("Cannot move " + temp + " into the album");
            }
            return target;
        } finally {
            // The tracks read from the source file, so they are closed only after the container
            // has been fully written.
            for (Track track : tracks) {
                track.close();
            }
        }
    }

    /**
     * The time (s) of the last key frame at or before the given time.
     */
    private static double syncTimeBefore(Track track, double time) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double sampleTime = 0;
        double result = 0;
        int syncIndex = 0;
        // Walks the samples in order, adding up their start times, and remembers the start of the
        // last sync sample not later than the time. Example: samples of 3000 ticks at timescale
        // 90000 (1/30 s each), sync samples 1 and 31, time 1.5 s: sample 31 is index 30 and starts
        // at 1.0 s, so the result is 1.0. If no sync sample comes before the time, the result is
        // 0.
        for (int i = 0; i < durations.length && sampleTime <= time + EPSILON; i++) {
            // Sync sample numbers start at 1.
            if (syncIndex < syncSamples.length && syncSamples[syncIndex] == i + 1) {
                result = sampleTime;
                syncIndex++;
            }
            sampleTime += durations[i] / timescale;
        }
        return result;
    }

    /**
     * The samples that start within [start, end) s, as first and one-past-last index.
     */
    private static long[] sampleRange(Track track, double start, double end) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        long from = -1;
        long to = durations.length;
        double sampleTime = 0;
        // The first sample starting at or after start gives from, and the first starting at or
        // after end gives to. Example: 1/30 s samples, start 1.0, end 2.0 gives [30, 60). If
        // nothing starts before end, from is still -1 and the range becomes empty as [to, to].
        for (int i = 0; i < durations.length; i++) {
            if (sampleTime >= end - EPSILON) {
                to = i;
                break;
            }
            if (from < 0 && sampleTime >= start - EPSILON) {
                from = i;
            }
            sampleTime += durations[i] / timescale;
        }
        return new long[]{from < 0 ? to : from, to};
    }

    /**
     * Reports the share of the file written so far.
     */
    private static class ProgressChannel implements WritableByteChannel {
        private final WritableByteChannel channel;
        private final long total;
        private final ProgressListener listener;
        private long written;
        /**
         * Starts at -1 so the first write always reports, even at 0 percent.
         */
        private int percent = -1;

        ProgressChannel(WritableByteChannel channel, long total, ProgressListener listener) {
            this.channel = channel;
            // The floor of 1 keeps an empty container from dividing by zero.
            this.total = Math.max(1, total);
            this.listener = listener;
        }

        @Override
        public int write(ByteBuffer src) throws IOException {
            int count = channel.write(src);
            written += count;
            // Only a change of the whole percentage is reported, clamped to 100. Example: 512 of
            // 2048 bytes is 25, and further writes stay silent until the value reaches 26.
            int now = (int) Math.min(100, written * 100 / total);
            if (now != percent) {
                percent = now;
                listener.onProgress(now);
            }
            return count;
        }

        @Override
        public boolean isOpen() {
            return channel.isOpen();
        }

        @Override
        public void close() throws IOException {
            channel.close();
        }
    }
}
