/*
 * Builds its view in code rather than from a layout: one ImageView fills the window, YiImageLoader
 * loads the IMAGE_URL extra into it with head_default as placeholder, and any tap finishes the
 * activity.
 */
package com.syvolin.snssdk.community.userprofile;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.utils.YiImageLoader;

/**
 * A picture (extra IMAGE_URL) on the whole screen; a tap closes it.
 */
public class FullScreenImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        // The picture is fitted within the view, so black shows around it wherever its shape
        // differs from the screen's.
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        YiImageLoader.loadYiImage(this, getIntent().getStringExtra("IMAGE_URL"), image, R.drawable.head_default);
    }
}
