/*
 * Lets the user pick the part of a video to cut. Times in ms map linearly onto the bar between two
 * handle-wide margins. Touching grabs whichever handle is nearer, and dragging it calls setRange.
 * setRange clamps the range and is the one place that updates the times, tells the listener and
 * redraws, including when setDuration selects the whole video.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar for the whole video with two handles that mark the start and the end of the part to cut;
 * the two stay at least MIN_CUT_DURATION apart.
 */
public class VideoCutView extends View {
    /**
     * The shortest range in ms; videos shorter than this can only be selected whole.
     */
    public static final long MIN_CUT_DURATION = 1000;
    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_START = 1;
    private static final int HANDLE_END = 2;

    private final Paint barPaint = new Paint();
    private final Paint rangePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final float handleWidth;
    private long duration;
    private long startTime;
    private long endTime;
    private int dragging = HANDLE_NONE;
    private OnCutChangedListener listener;

    public VideoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight density-independent pixels, converted to pixels for this screen. Each handle sits
        // outside its end of the range, so this is also the bar's margin.
        handleWidth = 8 * getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.DKGRAY);
        rangePaint.setColor(Color.parseColor("#FF1E88E5"));
        handlePaint.setColor(Color.WHITE);
    }

    public void setOnCutChangedListener(OnCutChangedListener listener) {
        this.listener = listener;
    }

    /**
     * A new duration selects the whole video.
     */
    public void setDuration(long duration) {
        this.duration = Math.max(0, duration);
        setRange(0, this.duration);
    }

    /**
     * Keeps the range inside the video and at least MIN_CUT_DURATION long (or the whole video
     * when it is shorter): 9500..12000 of a 10000 ms video becomes 9000..10000.
     */
    public void setRange(long start, long end) {
        // Sets the end before the start, so the start is clamped against the final end. Example: a
        // 600 ms video makes min 600, and any request becomes 0..600. A duration of 0 gives 0..0.
        long min = Math.min(MIN_CUT_DURATION, duration);
        endTime = Math.max(min, Math.min(end, duration));
        startTime = Math.max(0, Math.min(start, endTime - min));
        if (listener != null) {
            listener.onCutChanged(startTime, endTime);
        }
        invalidate();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    private float timeToX(long time) {
        // Example: width 216, handle 8, duration 10000, time 5000 gives 8 + 200 × 0.5 = 108.
        return handleWidth + (getWidth() - 2 * handleWidth) * time / duration;
    }

    private long xToTime(float x) {
        // The inverse of timeToX. Points in the margins give times below 0 or above the duration,
        // which setRange then clamps.
        return Math.round((x - handleWidth) * duration / (getWidth() - 2 * handleWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        canvas.drawRect(handleWidth, 0, getWidth() - handleWidth, height, barPaint);
        // Without a duration, only the empty bar is drawn, which also keeps timeToX from dividing
        // by zero.
        if (duration <= 0) {
            return;
        }
        float startX = timeToX(startTime);
        float endX = timeToX(endTime);
        canvas.drawRect(startX, 0, endX, height, rangePaint);
        canvas.drawRect(startX - handleWidth, 0, startX, height, handlePaint);
        canvas.drawRect(endX, 0, endX + handleWidth, height, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        long time = xToTime(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tie goes to the start handle. Asking the parent not to intercept keeps a
                // scrolling parent from taking the drag away.
                dragging = Math.abs(time - startTime) <= Math.abs(time - endTime) ? HANDLE_START : HANDLE_END;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == HANDLE_START) {
                    setRange(time, endTime);
                } else if (dragging == HANDLE_END) {
                    // Keeping the end at least the minimum after the start stops the end handle
                    // from pushing the start handle back, which setRange would otherwise do.
                    setRange(startTime, Math.max(time, startTime + MIN_CUT_DURATION));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = HANDLE_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnCutChangedListener {
        void onCutChanged(long startTime, long endTime);
    }
}
