/*
 * Makes the layout square by measuring its children with the width spec passed as the height spec
 * too, so the height is held to the same constraint as the width.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout as tall as it is wide.
 */
public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
