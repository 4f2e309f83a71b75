/*
 * Adds nothing to the community module's round image view and exposes only the constructor used
 * when inflating from layout XML.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round picture: the community module's one.
 */
public class CircleImageView extends com.syvolin.snssdk.widget.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
