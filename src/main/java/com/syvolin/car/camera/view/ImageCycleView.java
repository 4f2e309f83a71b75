/*
 * Adds nothing to the community module's carousel and exposes only the constructor used when
 * inflating from layout XML.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's banner carousel: the community module's one.
 */
public class ImageCycleView extends com.syvolin.snssdk.widget.ImageCycleView {

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
