/*
 * total is the album's file count and count the selected files; for three of twelve files, the
 * values are 12 and 3.
 */
package com.syvolin.car.camera.event;

/**
 * How many of the local album's files are selected, out of how many.
 */
public class LocalAlbumSelectCountEvent {
    public int total;
    public int count;

    public LocalAlbumSelectCountEvent(int total, int count) {
        this.total = total;
        this.count = count;
    }
}
