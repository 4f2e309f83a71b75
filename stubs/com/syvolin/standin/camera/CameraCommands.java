/*
 * Stand-in for the dash camera (a device), one part of it: the commands the camera knows, by
 * code, each answering from the camera's state. A reply is a map of fields; status 0 is success.
 */
package com.syvolin.standin.camera;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

class CameraCommands {
    static final int NO_SD_CARD = -13;
    static final int IN_RECORDING = -25;
    static final int BUSY = -240;
    static final int SESSION_EXPIRED = -256;
    static final int NOT_FOUND = -1;

    static void install(CameraStandIn camera) {
        if (camera.family == CameraStandIn.Family.QZ_JSON) {
            camera.on("2001", (c, p) -> {
                c.sessionOpen = true;
                return reply(0).with("version", c.firmware);
            });
            camera.on("4016", (c, p) -> reply(c.sessionOpen ? 0 : SESSION_EXPIRED));
        } else {
            camera.on("8001", (c, p) -> {
                if (c.busy) {
                    return reply(BUSY);
                }
                c.sessionOpen = true;
                return reply(0).with("vendor", c.vendor);
            });
        }
        camera.on("3001", (c, p) -> {
            String mode = p.get("par");
            if (c.recording && !"1".equals(mode)) {
                return reply(IN_RECORDING);
            }
            c.mode = mode;
            return reply(c.sdInserted ? 0 : NO_SD_CARD);
        });
        camera.on("3014", (c, p) -> {
            Map<String, Object> wifi = new LinkedHashMap<>();
            wifi.put("ssid", c.ssid);
            wifi.put("password", c.password);
            Map<String, Object> setting = new LinkedHashMap<>();
            setting.put("3037", c.serial);
            setting.put("3012", c.firmware);
            return reply(0).with("sd_status", c.sdInserted ? 1 : 0).with("wifi", wifi).with("setting", setting);
        });
        camera.on("3003", (c, p) -> {
            c.ssid = p.get("str");
            return reply(0);
        });
        camera.on("3004", (c, p) -> {
            c.password = p.get("str");
            return reply(0);
        });
        camera.on("3005", (c, p) -> {
            c.ssid = p.get("str");
            c.password = p.get("par");
            return reply(0);
        });
        camera.on("3018", (c, p) -> reply(0));
        camera.on("3016", (c, p) -> reply(c.sessionOpen ? 0 : SESSION_EXPIRED));
        camera.on("3034", (c, p) -> reply(0).with("str", c.edogVersion));
        camera.on("3015", (c, p) -> {
            if (!c.sdInserted) {
                return reply(NO_SD_CARD);
            }
            List<Object> files = new ArrayList<>();
            for (File file : files(c.sdFolder, new ArrayList<>())) {
                boolean photo = file.getName().toLowerCase().endsWith(".jpg");
                files.add(new Reply()
                        .with("name", file.getName())
                        .with("path", path(c, file))
                        .with("size", file.length())
                        .with("time", file.lastModified())
                        .with("duration", photo ? 0 : c.clipSeconds)
                        .with("type", photo ? 1 : 2)
                        .with("emr", path(c, file).contains("/EMR/") ? 1 : 0));
            }
            return reply(0).with("files", files);
        });
        camera.on("3040", (c, p) -> {
            File file = file(c, p.get("str"));
            if (file == null) {
                return reply(NOT_FOUND);
            }
            boolean photo = file.getName().toLowerCase().endsWith(".jpg");
            return reply(0).with("single_media_info", new Reply()
                    .with("width", c.videoWidth).with("height", c.videoHeight)
                    .with("size", file.length()).with("duration", photo ? 0 : c.clipSeconds));
        });
        camera.on("1001", (c, p) -> {
            if (!c.sdInserted) {
                return reply(NO_SD_CARD);
            }
            return reply(0).with("path", path(c, takePhoto(c)));
        });
        camera.on("3028", (c, p) -> {
            c.rearLens = !c.rearLens;
            return reply(0);
        });
        camera.on("3050", (c, p) -> {
            c.gpsPosition = p.get("str");
            return reply(0);
        });
        camera.on("8002", (c, p) -> {
            c.sessionOpen = false;
            return reply(0);
        });
        camera.on("3010", (c, p) -> {
            if (!c.sdInserted) {
                return reply(NO_SD_CARD);
            }
            for (File file : files(c.sdFolder, new ArrayList<>())) {
                file.delete();
            }
            return reply(0);
        });
        camera.on("4003", (c, p) -> {
            File file = file(c, p.get("str"));
            return reply(file != null && file.delete() ? 0 : NOT_FOUND);
        });
    }

    /** A photo of the lens's picture size (one plain colour) in the SD card's PHOTO folder. */
    private static File takePhoto(CameraStandIn c) throws IOException {
        File folder = new File(c.sdFolder, "PHOTO");
        folder.mkdirs();
        String name = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.US).format(new Date());
        File photo = new File(folder, name + "_" + folder.list().length + ".JPG");
        BufferedImage image = new BufferedImage(c.liveWidth() / 16, c.liveHeight() / 16, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(c.rearLens ? Color.ORANGE : Color.CYAN);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ImageIO.write(image, "jpg", photo);
        return photo;
    }

    /**
     * The live stream's header, as an MP4 file begins: the picture size of the lens shown
     * (ftyp, then moov with mvhd and one video track's tkhd).
     */
    static byte[] liveStream(CameraStandIn c) {
        ByteBuffer tkhd = box("tkhd", 84).putInt(0).putInt(0).putInt(0).putInt(1).putInt(0).putInt(0)
                .putLong(0).putInt(0).putInt(0);
        for (int value : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            tkhd.putInt(value);
        }
        tkhd.putInt(c.liveWidth() << 16).putInt(c.liveHeight() << 16);
        ByteBuffer mvhd = box("mvhd", 100).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0);
        ByteBuffer trak = box("trak", tkhd.capacity()).put(tkhd.array());
        ByteBuffer moov = box("moov", mvhd.capacity() + trak.capacity()).put(mvhd.array()).put(trak.array());
        ByteBuffer ftyp = box("ftyp", 8).put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        return ByteBuffer.allocate(ftyp.capacity() + moov.capacity()).put(ftyp.array()).put(moov.array()).array();
    }

    private static ByteBuffer box(String type, int bodySize) {
        return ByteBuffer.allocate(8 + bodySize).putInt(8 + bodySize).put(type.getBytes(StandardCharsets.US_ASCII));
    }

    /** A file of the SD card by its path, or null. */
    static File file(CameraStandIn camera, String path) {
        if (path == null || path.contains("..")) {
            return null;
        }
        File file = new File(camera.sdFolder, path);
        return file.isFile() ? file : null;
    }

    static String path(CameraStandIn camera, File file) {
        return file.getAbsolutePath().substring(camera.sdFolder.getAbsolutePath().length()).replace(File.separatorChar, '/');
    }

    private static List<File> files(File folder, List<File> found) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    files(child, found);
                } else {
                    found.add(child);
                }
            }
        }
        return found;
    }

    static Reply reply(int status) {
        Reply reply = new Reply();
        reply.put("status", status);
        return reply;
    }

    static class Reply extends LinkedHashMap<String, Object> {
        Reply with(String key, Object value) {
            put(key, value);
            return this;
        }
    }
}
