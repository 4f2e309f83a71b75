/*
 * Turns a button into a recording indicator: in STATUS_YISHOTING a clockwise arc grows from the
 * top around its edge, in STATUS_YISHOTED_WATING a full circle and a saving label are drawn, and
 * STATUS_NORMAL adds nothing. updateYiShotStatus is the entry point; entering STATUS_YISHOTING
 * starts a worker thread that raises sweepAngle every 17 ms and posts redraws. When the sweep
 * reaches 360 the thread sets isFinished, and the next onDraw, on the UI thread, calls
 * ShotListener.onRecordFinished and returns the button to STATUS_NORMAL.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * 一键拍按钮，录像时绘制圆弧进度
 */
public class YiShotButton extends Button {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_YISHOTING = 1;
    public static final int STATUS_YISHOTED_WATING = 2;
    private int status = STATUS_NORMAL;
    private int drawColor = Color.BLACK;
    private float strokeWith;
    private float textOffsetY;
    private volatile float sweepAngle = 0;
    private volatile boolean enableDrawArc = false;
    private Paint paint;
    private TextPaint textPaint;
    private RectF rect;
    private volatile boolean isInterrupt;
    private volatile boolean isFinished = false;
    /**
     * Length of one full sweep in seconds, from the shotTime attribute.
     */
    private int drawTime = 10;

    private boolean isFirst = true;

    private ShotListener shotListener;
    private volatile StartShotThread shotThread;

    public void setShotListener(ShotListener shotListener) {
        this.shotListener = shotListener;
    }

    public YiShotButton(Context context) {
        super(context);
        initView(context, null);
    }

    public YiShotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public YiShotButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public interface ShotListener {
        void onRecordFinished();
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YiShotButton);
            drawColor = typedArray.getColor(R.styleable.YiShotButton_shotColor, Color.BLACK);
            drawTime = typedArray.getInt(R.styleable.YiShotButton_shotTime, 10);

            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(drawColor);
        paint.setStyle(Paint.Style.STROKE);

        rect = new RectF(0, 0, 0, 0);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(drawColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtil.dip2px(11.33f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width, text offset and arc rectangle are computed once, at the first draw, from
        // the size the view has then.
        if (isFirst) {
            isFirst = false;
            initSize();
        }

        switch (status) {
            case STATUS_NORMAL:
                break;
            case STATUS_YISHOTING:
                if (enableDrawArc) {
                    // 绘制录像进度圆弧
                    canvas.drawArc(rect, 270, sweepAngle, false, paint);
                }
                // Completion is handled here on the UI thread rather than in the worker: the
                // listener is called once and the move to STATUS_NORMAL re-enables the button.
                if (isFinished) {
                    isFinished = false;
                    if (shotListener != null) {
                        shotListener.onRecordFinished();
                    }
                    updateYiShotStatus(STATUS_NORMAL);
                }
                break;
            case STATUS_YISHOTED_WATING:
                // The baseline is shifted by half of ascent plus descent so the label sits
                // vertically centred.
                canvas.drawText(getResources().getString(R.string.preview_saving), getWidth() / 2, getHeight() / 2
                        - textOffsetY, textPaint);
                canvas.drawArc(rect, 270, 360, false, paint);
                break;
            default:
                break;
        }
    }

    private void initSize() {
        textOffsetY = (textPaint.descent() + textPaint.ascent()) / 2;
        strokeWith = ScreenUtil.dip2px(3.33f);
        paint.setStrokeWidth(strokeWith);
        // Inset by half the stroke so the stroke, centred on this outline, stays inside the view.
        rect.set(strokeWith / 2, strokeWith / 2, getWidth() - strokeWith / 2, getHeight() - strokeWith / 2);
    }

    public void startShot() {
        enableDrawArc = true;
        isInterrupt = false;
        isFinished = false;
        // Stays disabled for the whole sweep; within this class only a move to STATUS_NORMAL
        // enables it again. Calling startShot alone leaves status unchanged, and the arc only
        // shows in STATUS_YISHOTING.
        setEnabled(false);

        // A new sweep replaces the running one, whose thread then ends.
        shotThread = new StartShotThread();
        shotThread.start();
    }

    //update status
    public void updateYiShotStatus(int status) {
        // Repeating the current status does nothing, so a second STATUS_YISHOTING call does not
        // restart the sweep; values other than the three constants are ignored.
        if (this.status == status) {
            return;
        }

        if (status == STATUS_YISHOTING) {
            this.status = status;
            startShot();
        } else if (status == STATUS_NORMAL) {
            this.status = status;
            L.d("YishotButton status_normal updateYiShotStatus");
            // isInterrupt ends the worker's loop at its next check, leaving sweepAngle where it
            // stopped.
            isInterrupt = true;
            setEnabled(true);
            invalidate();
        } else if (status == STATUS_YISHOTED_WATING) {
            this.status = status;
            isInterrupt = true;
            setEnabled(false);
            invalidate();
        }
    }

    private class StartShotThread extends Thread {

        @Override
        public void run() {
            super.run();
            sweepAngle = 0;
            int time = 17;
            // Degrees per step for a sweep of drawTime seconds at one step per 17 ms: with
            // drawTime 10 there are 10000 / 17 ≈ 588 steps of about 0.612 degrees.
            float per = 360 / (drawTime * 1000f / time);

            // Stops when interrupted or when startShot has replaced this thread with a newer one.
            while (!isInterrupt && shotThread == this) {
                sweepAngle += per;
                // Clamping lands the last step on exactly 360 so the equality test below holds
                // despite float rounding.
                if (sweepAngle > 360) {
                    sweepAngle = 360;
                }
                postInvalidate();

                // Waiting on the thread's own monitor serves as a 17 ms pause between steps.
                synchronized (this) {
                    try {
                        wait(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // At 360 the arc is hidden and isFinished raised; the posted redraw lets onDraw
                // finish the shot on the UI thread.
                if (sweepAngle == 360) {
                    enableDrawArc = false;
                    isFinished = true;
                    isInterrupt = true;
                    postInvalidate();

                    break;
                }
            }
        }
    }
}
