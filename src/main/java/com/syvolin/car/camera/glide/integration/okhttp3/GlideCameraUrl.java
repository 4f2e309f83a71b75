/*
 * Adds nothing to GlideUrl; its separate type is what lets a loader be registered for camera URLs
 * only.
 */
package com.syvolin.car.camera.glide.integration.okhttp3;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * The URL of a file on the camera, loaded by Glide over the camera's network (CameraFactory).
 */
public class GlideCameraUrl extends GlideUrl {

    public GlideCameraUrl(String url) {
        super(url);
    }
}
