/*
 * A picture zoomed with two fingers by view scaling from 1 to 4 times and panned with one finger
 * through view translation. While zoomed, or while several fingers are down, it keeps the touches
 * from its parents and consumes them. At scale 1 with one finger, touches go to the normal
 * handling, so a tap is a click.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A picture that two fingers zoom (up to four times) and one finger moves while zoomed; a tap is
 * a click. While zoomed, its parents leave the touches to it.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor multiplies into the running scale and is clamped. Example: 3.5 × 1.5
                // = 5.25 becomes 4, and 0.8 × 0.9 = 0.72 becomes 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Back at scale 1, the translation is cleared so the picture returns to its place.
                if (scale == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Counting a second finger as zoomed stops a parent from intercepting a pinch that starts
        // at scale 1.
        boolean zoomed = scale > 1f || event.getPointerCount() > 1;
        getParent().requestDisallowInterceptTouchEvent(zoomed);
        // Only one finger pans, so the moving midpoint of a pinch does not shift the picture.
        if (zoomed && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            setTranslationX(getTranslationX() + (event.getRawX() - lastX));
            setTranslationY(getTranslationY() + (event.getRawY() - lastY));
        }
        // Raw screen coordinates are used because the view's own translation would shift local
        // ones. Updating them on every event, including the down, makes the first move measure
        // from where the finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return zoomed || super.onTouchEvent(event);
    }
}
