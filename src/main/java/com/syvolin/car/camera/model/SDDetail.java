/*
 * Gson fills the two sizes from the snake_case keys total_space and free_space through
 * SerializedName.
 */
package com.syvolin.car.camera.model;

import com.google.gson.annotations.SerializedName;

/**
 * The camera's SD card space, in bytes.
 */
public class SDDetail {
    @SerializedName("total_space")
    public long totalSpace;
    @SerializedName("free_space")
    public long freeSpace;
}
