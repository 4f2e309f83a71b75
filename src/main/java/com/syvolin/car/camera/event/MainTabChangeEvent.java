/*
 * One int field carries both meanings; the mode values start at 1001, well above the tab indexes 0
 * to 2, so listeners can tell them apart by value.
 */
package com.syvolin.car.camera.event;

/**
 * The camera pager's tab (0 live view, 1 album, 2 settings), or the camera's confirmed mode:
 * TAB_CAMERA_MODE_CHANGED (movie) or TAB_ALBUM_MODE_CHANGED (playback).
 */
public class MainTabChangeEvent {
    public static final int TAB_CAMERA_MODE_CHANGED = 1001;
    public static final int TAB_ALBUM_MODE_CHANGED = 1002;

    public int tab;

    public MainTabChangeEvent(int tab) {
        this.tab = tab;
    }
}
