/*
 * editType holds ENTER_EDIT_EVENT or EXIT_EDIT_EVENT; nothing here rejects other values.
 */
package com.syvolin.car.camera.event;

/**
 * Asks the local album and its host to enter or leave edit mode.
 */
public class LocalAlbumEditEvent {
    public static final int ENTER_EDIT_EVENT = 1;
    public static final int EXIT_EDIT_EVENT = 2;

    public int editType;

    public LocalAlbumEditEvent(int editType) {
        this.editType = editType;
    }
}
