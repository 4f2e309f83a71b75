package com.syvolin.car.camera.event;

/**
 * The camera's new firmware has been fetched to the phone.
 */
public class OnFirmwareDownloadedFinishedEvent {
}
