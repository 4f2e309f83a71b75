/*
 * Stand-in for the FFmpeg wrapper's software decoder (a native library that cannot run here). It
 * opens the stream at the URL given to setData and reads its MP4 header (mvhd, tkhd boxes) for the
 * duration and picture size; it decodes no pictures. Only the members the app calls.
 */
package kaipai.tv.libffmpeg;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SWDecoder {
    private String url;
    private boolean valid;
    private long durationUS;
    private int width;
    private int height;

    public void setData(String url) {
        this.url = url;
    }

    /**
     * Opens the stream and reads its header; false when it cannot be opened or has no MP4 header.
     */
    public boolean prepare(boolean decodeVideo, boolean decodeAudio) {
        valid = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
                readBoxes(new DataInputStream(in), Long.MAX_VALUE);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
        return valid;
    }

    /** Reads the boxes of length bytes (a whole stream: up to its moov box). */
    private void readBoxes(DataInputStream in, long length) throws IOException {
        for (long read = 0; read + 8 <= length; ) {
            long size = in.readInt() & 0xffffffffL;
            byte[] name = new byte[4];
            in.readFully(name);
            String type = new String(name, "US-ASCII");
            long body = size == 1 ? in.readLong() - 16 : size - 8;
            if (type.equals("moov") || type.equals("trak")) {
                readBoxes(in, body);
                if (type.equals("moov")) {
                    return;
                }
            } else if (type.equals("mvhd") || type.equals("tkhd")) {
                byte[] box = new byte[(int) body];
                in.readFully(box);
                header(type, new DataInputStream(new ByteArrayInputStream(box)));
            } else {
                valid |= type.equals("ftyp");
                for (long left = body; left > 0; left--) {
                    if (in.read() < 0) {
                        throw new EOFException();
                    }
                }
            }
            read += size == 1 ? body + 16 : size;
        }
    }

    private void header(String type, DataInputStream in) throws IOException {
        boolean version1 = in.readInt() >>> 24 == 1;
        if (type.equals("mvhd")) {
            in.skipBytes(version1 ? 16 : 8);
            long timescale = in.readInt();
            long duration = version1 ? in.readLong() : in.readInt() & 0xffffffffL;
            durationUS = timescale == 0 ? 0 : duration * 1_000_000L / timescale;
        } else if (width == 0) {
            in.skipBytes((version1 ? 32 : 20) + 52);
            width = in.readInt() >>> 16;
            height = in.readInt() >>> 16;
        }
    }

    public boolean isValid() {
        return valid;
    }

    public long getDurationUS() {
        return durationUS;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Forgets the stream. */
    public void destroyAllDecoders() {
        valid = false;
        url = null;
    }
}
