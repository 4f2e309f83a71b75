/*
 * Posted with true and the edit button's position on entering, and with false and zeros on
 * leaving; the album's listener acts only on false.
 */
package com.syvolin.car.camera.event;

/**
 * The camera album entered or left its edit mode; x and y are where the change started on screen.
 */
public class AlbumEditModeChangeEvent {
    public boolean isEditMode;
    public float x;
    public float y;

    public AlbumEditModeChangeEvent(boolean isEditMode, float x, float y) {
        this.isEditMode = isEditMode;
        this.x = x;
        this.y = y;
    }
}
