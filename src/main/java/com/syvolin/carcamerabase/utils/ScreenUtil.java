/*
 * Computes pixel sizes for layout: the status bar height from the system dimension, that height
 * plus the theme's action bar size, and dp converted at the device density.
 */
package com.syvolin.carcamerabase.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Sizes of the system bars, for content laid out under a translucent status bar and a toolbar, and
 * dp to pixels.
 */
public class ScreenUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the system has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The status bar's height plus the toolbar's (the theme's action bar size).
     */
    public static int getMarginStatusAndToolbar(Context context) {
        TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int toolbarHeight = attrs.getDimensionPixelSize(0, 0);
        // The TypedArray must be recycled; a theme without actionBarSize gives a toolbar height of
        // 0.
        attrs.recycle();
        return getStatusBarHeight(context) + toolbarHeight;
    }

    /**
     * Density-independent pixels to pixels, at the screen's density.
     */
    public static int dip2px(float dip) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
