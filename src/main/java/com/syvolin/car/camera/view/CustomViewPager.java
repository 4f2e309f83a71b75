/*
 * A ViewPager that setDisableScroll can freeze. While frozen, it neither intercepts nor handles
 * touches.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (while a page is being edited, for one).
 */
public class CustomViewPager extends ViewPager {
    private boolean disableScroll;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both methods leaves every touch to the children, so the user cannot
        // swipe pages. Changing the page from code still works.
        return !disableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !disableScroll && super.onTouchEvent(ev);
    }
}
