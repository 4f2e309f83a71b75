/*
 * Shows a countdown as a filled bar that shrinks from full width toward the left over drawTime
 * seconds, with the remaining whole seconds in white just inside its right end. startShot makes
 * the view visible and starts a worker thread that raises progress from 0 to 1 in 17 ms steps and
 * posts redraws. When progress reaches 1 the thread sets isFinished, and the next onDraw hides the
 * view and calls ShotListener.onFinished. isOver both stops the thread's loop and suppresses
 * drawing; setIsOver and detaching set it.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * 一键拍倒计时进度条，显示剩余秒数
 */
public class YiShotProgressBar extends View {

    private float sweepAngle = 0.0f;
    private float progress = 0;
    private int drawColor = Color.BLACK;
    private Paint paint;
    private Paint textPaint;

    private boolean enableDraw = false;
    private boolean isFinished = false;
    private boolean isOver = false;
    private int drawTime = 10;
    private int textSize = 16;
    private int textSpace = 3;
    private int defaultTextSpace;
    private boolean isFirst = true;

    private ShotListener shotListener;
    private volatile StartShotThread shotThread;

    public YiShotProgressBar(Context context) {
        super(context);
        initView(context, null);
    }

    public YiShotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public YiShotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setShotListener(ShotListener shotListener) {
        this.shotListener = shotListener;
    }

    public interface ShotListener {
        void onFinished();
    }

    /**
     * True stops the running countdown at its next step and blanks the bar without calling
     * onFinished; false only allows drawing again and does not restart the thread.
     */
    public void setIsOver(boolean isOver) {
        this.isOver = isOver;
        postInvalidate();
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YiShotProgressBar);
            drawColor = typedArray.getColor(R.styleable.YiShotProgressBar_shotColor,
                    getResources().getColor(R.color.yiclicp_progressbar_color));
            drawTime = typedArray.getInt(R.styleable.YiShotProgressBar_shotTime, 10);
            textSize = typedArray.getInt(R.styleable.YiShotProgressBar_shotTimeTextSize, 16);
            textSpace = typedArray.getInt(R.styleable.YiShotProgressBar_shotTimeTextSpace, 3);

            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(drawColor);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtil.dip2px(textSize));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);

        defaultTextSpace = ScreenUtil.dip2px(textSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (enableDraw && !isOver) {
            if (isFirst) {
                isFirst = false;
            }

            // Bar length is the remaining fraction of the width: at progress 0.25 on a 400 px view
            // it is 300 px.
            float lastLength = getMeasuredWidth() * (1 - progress);

            // 画剩余时间条
            canvas.drawRect(0, 0, lastLength, getMeasuredHeight(), paint);
            // 画剩余秒数(白色)
            int remainTime = (int) ((1 - progress) * drawTime) + 1;
            // remainTime rounds the remaining seconds down and adds one, capped at drawTime: with
            // drawTime 10, progress 0 gives 11, shown as 10; progress 0.25 gives 8; progress 1
            // gives 1, so 0 is never shown.
            String timeTxt = (remainTime < drawTime ? remainTime : drawTime) + getContext().getString(R.string.second);
            float width = textPaint.measureText(timeTxt);
            // The text ends defaultTextSpace pixels left of the bar's end, and its baseline is
            // shifted by half of ascent plus descent to centre it; once the bar is shorter than
            // the text, the text begins left of the view.
            canvas.drawText(timeTxt, lastLength - width - defaultTextSpace, getHeight() / 2
                            - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint);
        }
        // Runs on the UI thread: the view hides itself and notifies the listener once, and
        // clearing isOver lets a later startShot draw.
        if (isFinished) {
            isOver = false; // 播放结束置为false
            isFinished = false;
            setVisibility(View.GONE);
            if (shotListener != null) {
                shotListener.onFinished();
            }
        }
    }

    public void startShot() {
        enableDraw = true;
        setVisibility(VISIBLE);
        // A new countdown replaces the running one, whose thread then ends.
        shotThread = new StartShotThread();
        shotThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        // Reattaching allows drawing again but does not resume a countdown whose loop ended when
        // detach set isOver.
        isOver = false;
        // The paints are dropped on detach and made again when the view comes back.
        if (paint == null) {
            // With null attrs, initView rebuilds the paints from the drawColor, textSize and
            // textSpace values already held in the fields.
            initView(getContext(), null);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting isOver ends the worker loop and keeps onDraw off the bar and text, whose paints
        // are nulled below.
        isOver = true;
        super.onDetachedFromWindow();
        textPaint = null;
        paint = null;
    }

    private class StartShotThread extends Thread {
        @Override
        public void run() {
            super.run();
            sweepAngle = 0;
            progress = 0;
            isFinished = false;
            isOver = false;

            int time = 17;
            // Fraction of the bar per 17 ms step: with drawTime 10 it is 17 / 10000 = 0.0017,
            // about 589 steps.
            float per = time / (drawTime * 1000f);

            // Ends when isOver is set or when startShot has replaced this thread.
            while (!isOver && shotThread == this) {
                progress += per;
                if (progress > 1) {
                    progress = 1;
                }
                postInvalidate();

                synchronized (this) {
                    try {
                        wait(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Clamping above makes this test hold on the last step; the final redraw skips the
                // bar and runs the finish branch of onDraw.
                if (progress == 1) {
                    enableDraw = false;
                    isFinished = true;
                    isOver = true;
                    postInvalidate();

                    break;
                }
            }
        }
    }
}
