/*
 * Immutable: the constructor sets the flag once and isFull reads it.
 */
package com.syvolin.car.camera.event;

/**
 * A viewer page was tapped: the viewer shows its media full screen (bars hidden) or not.
 */
public class CamPlayFullEvent {
    private final boolean full;

    public CamPlayFullEvent(boolean full) {
        this.full = full;
    }

    public boolean isFull() {
        return full;
    }
}
