/*
 * Starts a Glide load of an image URL into an ImageView and can report the outcome through
 * LoadCallback. The same resource serves as both the placeholder and the error image. The
 * four-argument form passes a null callback, so a caller that doesn't care about the result needs
 * no listener.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads the community's images (by URL) into their views; the placeholder, a drawable or a colour,
 * shows until the image comes and stays if it fails.
 */
public class YiImageLoader {

    public interface LoadCallback {
        void onSuccess();

        void onError();
    }

    public static void loadYiImage(Context context, String url, ImageView imageView, int placeholderRes) {
        loadYiImage(context, url, imageView, placeholderRes, null);
    }

    public static void loadYiImage(Context context, String url, ImageView imageView, int placeholderRes,
                                   final LoadCallback callback) {
        // Glide is bound to the application context instead of the one passed in, so the request
        // follows the application's lifecycle, not a screen's.
        Glide.with(context.getApplicationContext()).load(url).placeholder(placeholderRes).error(placeholderRes)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onError();
                        }
                        // Returning false in both branches leaves Glide to set the error drawable
                        // or the image itself; the callback only observes.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return false;
                    }
                }).into(imageView);
    }
}
