package com.syvolin.car.camera.model;

/**
 * The newest firmware the web back end offers for a camera model.
 */
public class FirmwareInfo {
    public String firmwareCode;
}
