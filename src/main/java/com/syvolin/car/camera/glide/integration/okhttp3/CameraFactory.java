/*
 * Plugs the camera's OkHttp client into Glide for GlideCameraUrl models. build returns a loader
 * that makes a new Fetcher for each request. Glide calls loadData on a background thread to open
 * the stream and cleanup afterwards to close the response. It may call cancel from another thread
 * while a request is running.
 */
package com.syvolin.car.camera.glide.integration.okhttp3;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.syvolin.car.camera.utils.CameraUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Glide's loader of camera files: fetches a GlideCameraUrl with the camera's HTTP client, so the
 * request goes over the camera's Wi-Fi.
 */
public class CameraFactory implements ModelLoaderFactory<GlideCameraUrl, InputStream> {

    @Override
    public ModelLoader<GlideCameraUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
        // Width and height are ignored, because the camera's file is always fetched whole.
        return (model, width, height) -> new Fetcher(model);
    }

    @Override
    public void teardown() {
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final GlideCameraUrl url;
        /**
         * Volatile because cancel may read it on another thread while loadData sets it.
         */
        private volatile Call call;
        private Response response;

        Fetcher(GlideCameraUrl url) {
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            call = CameraUtil.client().newCall(new Request.Builder().url(url.toStringUrl()).build());
            response = call.execute();
            if (!response.isSuccessful()) {
                // A non-2xx answer fails the load instead of handing Glide an error body to
                // decode.
                throw new IOException("camera answered " + response.code() + " for " + url);
            }
            return response.body().byteStream();
        }

        @Override
        public void cleanup() {
            // response is null when loadData never ran or its execute threw.
            if (response != null) {
                response.close();
            }
        }

        @Override
        public String getId() {
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }
    }
}
