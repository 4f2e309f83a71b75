/*
 * Plain holder of a version string and its rows, with no logic of its own.
 */
package com.syvolin.car.camera.model;

import java.util.List;

/**
 * The newest e-dog (speed-camera) data the web back end offers: its version and its rows.
 */
public class EdogInfo {
    public String version;
    public List<String> items;
}
