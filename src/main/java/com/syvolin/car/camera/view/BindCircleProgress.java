/*
 * Draws a ring-shaped progress indicator: a background arc spanning mSweepAngle from mStartAngle,
 * with a foreground arc of mCurrSweepAngle painted over it in the same rectangle. Size, stroke
 * width, angles and colours are read from XML attributes at construction, and onSizeChanged
 * derives the radius and rectangle from the laid-out size. startAnimation drives mCurrSweepAngle
 * from an RxJava interval and reports each value to an optional ProgressValueCallback. The cancel,
 * finish, success and reset methods and detaching all dispose that single timer before they change
 * the arc.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.L;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BindCircleProgress extends View {

    /**
     * Animation length in seconds: startAnimation takes 10 * CountDown ticks of 100 ms, so 120
     * gives 1200 ticks, about 120 s, and the easing steps in startAnimation are tuned to that
     * count.
     */
    private int CountDown = 120;
    private static final String TAG = BindCircleProgress.class.getSimpleName();

    private Context mContext;
    // 半径
    private float mRadius;
    // 外接矩形
    private RectF mRectF;
    // 弧形的宽度
    private float mArcWidth;
    // 弧形的起始角度
    private float mStartAngle;
    // 弧形的扫过的角度
    private float mSweepAngle;
    // 弧形的颜色
    private int mArcColor;
    // 背景弧形的颜色
    private int mBgArcColor;
    // 画笔
    private Paint mArcPaint;
    private Paint mBgArcPaint;
    // 自定义View的宽高
    private int mCircleR;
    // 圆的坐标
    private Point mCenterPoint;
    // 当前进度弧形扫过的角度
    private float mCurrSweepAngle;
    /**
     * The current interval subscription, or null; each method that starts or stops the animation
     * disposes it first, so only the latest one keeps writing mCurrSweepAngle.
     */
    private Disposable timer = null;

    public BindCircleProgress(Context context) {
        this(context, null);
    }

    public BindCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BindCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mRectF = new RectF();
        mCenterPoint = new Point();
        initAttrs(attrs);
        initPaint();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // 初始化自定义View的宽高
        mCircleR = array.getDimensionPixelSize(R.styleable.CircleProgressBar_circleSize, 450);
        // 初始化圆弧的宽度
        mArcWidth = array.getDimensionPixelSize(R.styleable.CircleProgressBar_arcWidth, 16);
        // 初始化圆弧起始角度
        mStartAngle = array.getFloat(R.styleable.CircleProgressBar_startAngle, 0);
        // 初始化圆弧扫过的角度
        mSweepAngle = array.getFloat(R.styleable.CircleProgressBar_sweepAngle, 360);
        // 初始化圆弧的背景颜色
        mBgArcColor = array.getColor(R.styleable.CircleProgressBar_bgArcColor, 0xFFFFFF00);
        // 初始化圆弧的前景色
        mArcColor = array.getColor(R.styleable.CircleProgressBar_arcColor, 0xFFFF0000);
        array.recycle();
    }

    /**
     * 初始化画笔，分别绘制背景弧形和前景弧形
     */
    private void initPaint() {
        // 前景弧形画笔
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(mArcColor);
        // 背景弧形画笔
        mBgArcPaint = new Paint();
        mBgArcPaint.setAntiAlias(true);
        mBgArcPaint.setColor(mBgArcColor);
        mBgArcPaint.setStyle(Paint.Style.STROKE);
        mBgArcPaint.setStrokeWidth(mArcWidth);
        mBgArcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden: the view is always a square of mCircleR
        // pixels, 450 by default, whatever layout params it gets.
        setMeasuredDimension(mCircleR, mCircleR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
        float arcWidth = mArcWidth; // 圆弧宽度
        // The radius leaves room for padding plus two arc widths, and the min and halving are int
        // arithmetic, so odd sizes truncate. With w = h = 450, arcWidth 16 and no padding:
        // paddingH = 32, radius = 418 / 2 = 209, and the rectangle runs from 8 to 442, so the 16
        // px stroke centred on it spans 0 to 450.
        int paddingH = (int) arcWidth << 1; // 两倍圆弧宽度，作为外接矩形到view边框的距离
        // 半径赋值
        mRadius = (Math.min(w - getPaddingLeft() - getPaddingRight() - paddingH,
                h - getPaddingTop() - getPaddingBottom() - paddingH)) / 2;
        mCenterPoint.x = w >> 1;
        mCenterPoint.y = h >> 1;
        // 外接矩形在半径基础上向外扩展半个圆弧宽度
        mRectF.left = mCenterPoint.x - mRadius - (arcWidth / 2);
        mRectF.top = mCenterPoint.y - mRadius - (arcWidth / 2);
        mRectF.right = mCenterPoint.x + mRadius + (arcWidth / 2);
        mRectF.bottom = mCenterPoint.y + mRadius + (arcWidth / 2);
        Log.d(TAG, "onSizeChanged: 控件大小 = (" + w + ", " + h + ")"
                + "圆心坐标 = " + mCenterPoint.toString() + ";"
                + "圆半径 = " + mRadius + ";"
                + "圆的外接矩形 = " + mRectF.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas);
    }

    private void drawArc(Canvas canvas) {
        canvas.save();
        // Background first, then the foreground on top from the same start angle, so the
        // foreground shows how much of the background sweep is filled.
        canvas.drawArc(mRectF, mStartAngle, mSweepAngle,
                false, mBgArcPaint);
        canvas.drawArc(mRectF, mStartAngle, mCurrSweepAngle,
                false, mArcPaint);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the interval once the view leaves the window, so ticks no longer redraw it or call
        // the callback.
        if (null != timer) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        }
    }

    public void startAnimation() {
        if (null != timer) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        }
        // The interval emits 0, 1, 2 … every 100 ms up to 10 * CountDown - 1, and observeOn
        // delivers each tick to the main thread, where the field write and callback run.
        timer = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .take(10 * CountDown)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Three-stage easing: ticks 0-300 fill 70% of mSweepAngle, 301-600 the
                        // next 20%, 601-1198 the last 10%, and the final tick 1199 snaps to the
                        // full sweep. With mSweepAngle 360: tick 150 gives 126, tick 450 gives 252
                        // + 36 = 288, tick 900 gives 324 + 18 = 342.
                        if (aLong <= 300) {
                            mCurrSweepAngle = 0.7f * mSweepAngle * aLong / 300;
                        } else if (aLong > 300 && aLong <= 600) {
                            mCurrSweepAngle = 0.7f * mSweepAngle + 0.2f * mSweepAngle * (aLong - 300) / 300;
                        } else if (aLong > 600 && aLong < 1199) {
                            mCurrSweepAngle = 0.9f * mSweepAngle + 0.1f * mSweepAngle * (aLong - 600) / 600;
                        } else {
                            mCurrSweepAngle = mSweepAngle;
                        }
                        // The callback gets the angle in degrees, not a fraction of the sweep.
                        if (null != mProgressValueCallback) {
                            mProgressValueCallback.progressValue(mCurrSweepAngle);
                        }
                        postInvalidate();
                    }
                });
    }

    public void cancelAnimation() {
        if (null != timer) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        }
    }

    public void finishAnimation() {
        if (null != timer) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        }
        // Jumps straight to the full sweep with one redraw; the callback is not told about this
        // value.
        mCurrSweepAngle = mSweepAngle;
        postInvalidate();
    }

    public void setProgressValueCallback(ProgressValueCallback callback) {
        this.mProgressValueCallback = callback;
    }

    private ProgressValueCallback mProgressValueCallback;

    public interface ProgressValueCallback {
        void progressValue(float value);
    }

    /**
     * 跳过进度
     */
    public void setConnectSuccess() {
        L.d(TAG + "setConnectSuccess");
        if (null != timer) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        }
        // Both arcs become 280 degrees; since mSweepAngle itself changes, a later startAnimation
        // or finishAnimation scales to 280 rather than the attribute value.
        mSweepAngle = 280;
        mCurrSweepAngle = 280;
        postInvalidate();
    }

    public void resetConnectProgress() {
        if (null != timer) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        }
        // Both arcs shrink to 0.1 degrees, which with round caps draws as little more than a dot;
        // mSweepAngle keeps this value for later animations.
        mSweepAngle = 0.1f;
        mCurrSweepAngle = 0.1f;
        postInvalidate();
    }
}
