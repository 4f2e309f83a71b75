/*
 * Gson fills status and the nested single_media_info object; isSuccess is true only for status 0.
 */
package com.syvolin.car.camera.model;

import com.google.gson.annotations.SerializedName;

/**
 * The camera's details of one file. A size of -1 means the camera does not know it.
 */
public class SingleMediaResult {
    public int status;
    @SerializedName("single_media_info")
    public SingleMediaInfo singleMediaInfo;

    public boolean isSuccess() {
        return status == 0;
    }

    public static class SingleMediaInfo {
        private int width;
        private int height;
        /**
         * Gson keeps this -1 when the reply has no size key, because it first builds the object
         * with its no-argument constructor.
         */
        private long size = -1;
        private long duration;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getSize() {
            return size;
        }

        public long getDuration() {
            return duration;
        }
    }
}
