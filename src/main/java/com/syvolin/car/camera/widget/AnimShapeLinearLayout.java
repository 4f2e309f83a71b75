/*
 * A layout revealed and hidden through a circle centred on its top-right corner. show sets the
 * radius to the diagonal of the given size, makes the layout visible and animates progress from 0
 * to 1 over 300 ms. hide animates from the current progress to 0 and ends as GONE. Each frame
 * stores progress, reports it, and redraws the children clipped to a circle of radius × progress.
 * Any running animation is cancelled first, and the listener must not be null because every
 * callback goes to it.
 */
package com.syvolin.car.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bar that shows by growing from the top right corner as a circle until it covers the given
 * size, and hides by shrinking back; the listener follows the animation's progress (0 hidden, 1
 * shown).
 */
public class AnimShapeLinearLayout extends LinearLayout {
    private static final long DURATION = 300;
    private final Path clip = new Path();
    /**
     * Starts at 1, so the layout draws unclipped until an animation runs.
     */
    private float progress = 1f;
    private float radius;
    private ValueAnimator animator;

    public AnimShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(AnimatorProgressListener listener, int width, int height) {
        // The distance from the top-right corner to the far bottom-left corner, so a full circle
        // covers the whole width × height box. Example: 300 × 400 gives 500.
        radius = (float) Math.hypot(width, height);
        setVisibility(View.VISIBLE);
        animate(listener, 1f, true);
    }

    public void hide(AnimatorProgressListener listener) {
        animate(listener, 0f, false);
    }

    private void animate(AnimatorProgressListener listener, float to, boolean show) {
        if (animator != null) {
            animator.cancel();
        }
        // A show always starts from nothing. A hide starts from the current progress, so hiding
        // during a show shrinks from where the circle is.
        animator = ValueAnimator.ofFloat(show ? 0f : progress, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            listener.onProgress(progress);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    listener.onShowAnimationStart(animation);
                } else {
                    listener.onHideAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    listener.onShowAnimationEnd(animation);
                } else {
                    // GONE is set only at the end of a hide, so the shrinking circle stays visible
                    // while it animates.
                    setVisibility(View.GONE);
                    listener.onHideAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip is skipped when progress is 1 or radius is 0 (before any show), so the children
        // are drawn in full.
        if (progress < 1f && radius > 0) {
            clip.reset();
            clip.addCircle(getWidth(), 0, radius * progress, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public interface AnimatorProgressListener {
        void onShowAnimationStart(Animator animator);

        void onShowAnimationEnd(Animator animator);

        void onHideAnimationStart(Animator animator);

        void onHideAnimationEnd(Animator animator);

        void onProgress(float progress);
    }
}
