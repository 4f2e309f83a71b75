/*
 * A plain holder for a video's width and height in pixels and its duration in milliseconds. The
 * fields are zero until set, and the setters accept any value without checking.
 */
package com.syvolin.car.camera.videoclip.model;

/**
 * A video's size in pixels and its duration in ms.
 */
public class VideoInfo {
    private int width;
    private int height;
    private long duration;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
