package com.syvolin.car.camera.event;

/**
 * The camera formatted its SD card: its files are gone.
 */
public class SDFormatEvent {
}
