/*
 * Posted after each file tap in edit mode; the count leaves day headers out.
 */
package com.syvolin.car.camera.event;

/**
 * How many of the camera album's files are selected.
 */
public class AlbumSelectCountEvent {
    public int count;

    public AlbumSelectCountEvent(int count) {
        this.count = count;
    }
}
