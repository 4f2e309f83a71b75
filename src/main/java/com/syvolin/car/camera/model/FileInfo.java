/*
 * Describes one album file on the phone; isVideo matches type against TYPE_VIDEO exactly, so a
 * null or any other type counts as not a video.
 */
package com.syvolin.car.camera.model;

/**
 * A photo or video kept on the phone, in the album folder.
 */
public class FileInfo {
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PHOTO = "photo";

    public String fileName;
    public String filePath;
    public String type;
    /**
     * Last modified, in ms.
     */
    public long time;
    public long size;

    public boolean isVideo() {
        return TYPE_VIDEO.equals(type);
    }
}
