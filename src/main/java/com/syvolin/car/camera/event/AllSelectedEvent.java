package com.syvolin.car.camera.event;

/**
 * The select-all button of the album's edit toolbar was tapped.
 */
public class AllSelectedEvent {
}
