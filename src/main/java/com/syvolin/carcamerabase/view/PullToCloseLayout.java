/*
 * Takes the touch stream from its children once the finger moves down past the touch slop. It then
 * moves itself with the finger, and on release it either calls the listener or animates back.
 */
package com.syvolin.carcamerabase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A full-screen viewer's container that is pulled down to close: the content follows a downward
 * drag, and a drag past a quarter of the height calls the listener; a shorter one springs back,
 * and a tap with no drag is a click.
 */
public class PullToCloseLayout extends FrameLayout {
    private final int touchSlop;
    /**
     * Uses raw screen coordinates, because the view's own coordinates shift as translationY
     * changes.
     */
    private float downY;
    private boolean dragging;
    private OnPullToCloseListener listener;

    public PullToCloseLayout(Context context) {
        this(context, null);
    }

    public PullToCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullToCloseListener(OnPullToCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getRawY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Negative distances are clamped to 0, so pulling above the start point never lifts the
        // content.
        float dy = Math.max(0, event.getRawY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A release within the slop counts as a click, and it still goes through the close
                // check below.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dy <= touchSlop) {
                    performClick();
                }
                // Example: in a 2000px view, a 600px pull passes the 500px threshold and calls the
                // listener, while a 300px pull animates back; without a listener every release
                // animates back.
                if (dy > getHeight() / 4f && listener != null) {
                    listener.onPullToClose();
                } else {
                    animate().translationY(0).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnPullToCloseListener {
        void onPullToClose();
    }
}
