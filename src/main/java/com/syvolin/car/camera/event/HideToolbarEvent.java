/*
 * isHide set to true hides the bars, and false shows them again.
 */
package com.syvolin.car.camera.event;

/**
 * The bars above a full-screen view are to hide, or to come back.
 */
public class HideToolbarEvent {
    public boolean isHide;

    public HideToolbarEvent(boolean isHide) {
        this.isHide = isHide;
    }
}
