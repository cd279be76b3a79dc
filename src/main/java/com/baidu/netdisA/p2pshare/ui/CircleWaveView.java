/*
 * Draws a ripple of concentric rings that grow outward from a center point and fade as they get
 * larger. A background thread adds 3 pixels to mRadius every 60 ms and calls postInvalidate, and
 * onDraw draws rings spaced waveInterval apart starting from mRadius modulo that spacing. init
 * runs each time the window gains focus: it measures the view, places the center, works out the
 * radius range and starts the thread. Losing focus or being detached clears mIsRunning, which ends
 * the loop. An optional halo draws a wide, fainter band behind each ring.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.netdisA.R;

public class CircleWaveView extends View implements Runnable {

    private static final String TAG = "CircleWaveView";

    private static final int WAVE_INTERVAL = 60;

    private static final int GRAVITY_CENTER = 0;

    private static final int GRAVITY_BOTTOM = 1;

    private static final int REFRESH_INTERNAL = 60;

    private static final float RADIUS_STEP = 3.0f;

    private float mWidth;

    private float mHeight;

    private float mMinRadius = 20.0f;

    private float mMaxRadius;

    private float mRadius;

    private float mCenterX;

    private float mCenterY;

    private int waveColor;

    private int waveInterval;

    private int centerAlign;

    private float centerPaddingBottom;

    private float startAngle;

    private float sweepAngle;

    private Paint mStrokePaint = new Paint();

    private Paint mSolidPaint = new Paint();

    private boolean isUseHalo;

    /**
     * Read and written from both the UI thread and the animation thread.
     */
    private volatile boolean mIsRunning;

    private boolean mAutoMaxRadius;

    /**
     * The newest animation thread; an older thread whose reference no longer matches leaves its
     * loop.
     */
    private volatile Thread mAnimationThread;

    public CircleWaveView(Context context) {
        super(context);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttrs(context, attrs);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttrs(context, attrs);
    }

    private void init() {
        // Sizes are read here rather than in the constructor, because they are known only after
        // layout.
        mWidth = getWidth();
        mHeight = getHeight();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStrokeWidth(2);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(waveColor);
        if (isUseHalo) {
            mSolidPaint.setStyle(Paint.Style.STROKE);
            mSolidPaint.setStrokeWidth(waveInterval);
            mSolidPaint.setColor(waveColor);
        }

        mCenterX = mWidth / 2;
        // The default center attribute of 17 is not GRAVITY_BOTTOM, so the center is at mid-height
        // unless bottom is asked for.
        if (centerAlign == GRAVITY_BOTTOM) {
            mCenterY = mHeight;
        } else {
            mCenterY = mHeight / 2;
        }
        mCenterY -= centerPaddingBottom;
        if (mAutoMaxRadius) {
            // With no max_radius set, the radius is half the smaller side; for example, 300 by 500
            // gives 150.
            mMaxRadius = mWidth < mHeight ? mWidth / 2 : mHeight / 2;
        }
        // This makes the cycle stay in step with the ring spacing; for example, a max of 200 with
        // spacing 60 gives a minimum of 20, so the radius runs from 20 up to 200.
        mMinRadius = mMaxRadius % waveInterval;
        mRadius = mMinRadius;

        start();
    }

    private void loadAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleWaveView);
        waveColor = a.getColor(R.styleable.CircleWaveView_wave_color, 0);
        waveInterval =
                a.getDimensionPixelSize(R.styleable.CircleWaveView_wave_interval, WAVE_INTERVAL);
        // Keeps the spacing positive, which both the modulo steps and the ring loop in onDraw need
        // in order to move forward.
        if (waveInterval <= 0) {
            waveInterval = WAVE_INTERVAL;
        }
        isUseHalo = a.getBoolean(R.styleable.CircleWaveView_use_halo, false);
        mMaxRadius = a.getDimensionPixelSize(R.styleable.CircleWaveView_max_radius, -1);
        // -1 marks that no max_radius was given, so init works it out from the view size.
        mAutoMaxRadius = mMaxRadius == -1;
        centerAlign = a.getInt(R.styleable.CircleWaveView_center, 17);
        centerPaddingBottom =
                a.getDimensionPixelSize(R.styleable.CircleWaveView_center_padding_bottom, 0);

        startAngle = a.getDimensionPixelSize(R.styleable.CircleWaveView_startAngle, 210);
        sweepAngle = a.getDimensionPixelSize(R.styleable.CircleWaveView_sweepAngle, 120);

        a.recycle();
    }

    private void start() {
        // Nothing new is started while a thread is already running.
        if (!mIsRunning) {
            mIsRunning = true;

            Thread animationThread = new Thread(this);
            mAnimationThread = animationThread;
            animationThread.start();
        }

    }

    private void stop() {
        mIsRunning = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a positive maximum radius is known.
        if (mMaxRadius <= 0) {
            return;
        }
        float maxRadius = mMaxRadius;
        int minAlpha = 0;
        // For example, with mRadius 83, spacing 60 and max 200, rings are drawn at 23, 83 and 143
        // with alpha 225, 149 and 72. At 203 the alpha drops to -3, and drawing stops.
        float temp = mRadius % waveInterval;
        int alpha;
        do {
            alpha = (int) ((1 - temp / maxRadius) * 255);
            if (alpha <= minAlpha) {
                return;
            }
            if (isUseHalo) {
                // The halo is drawn at a quarter of the ring's alpha, centered half a spacing
                // inside the ring. Its stroke is as wide as the spacing, so it fills the gap
                // between rings.
                mSolidPaint.setAlpha(alpha >> 2);
                canvas.drawCircle(mCenterX, mCenterY, temp - 1f * waveInterval / 2, mSolidPaint);
            }
            mStrokePaint.setAlpha(alpha);
            canvas.drawCircle(mCenterX, mCenterY, temp, mStrokePaint);

            temp += waveInterval;
        } while (true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            init();
        } else {
            stop();
        }
    }

    public void run() {
        // The loop ends when mIsRunning is cleared or a newer thread takes over. An interrupt only
        // cuts the sleep short.
        while (mIsRunning && mAnimationThread == Thread.currentThread()) {
            mRadius += RADIUS_STEP;
            if (mRadius > mMaxRadius) {
                mRadius = mMinRadius;
            }
            postInvalidate();
            // 刷新时间60ms
            try {
                Thread.sleep(REFRESH_INTERNAL);
            } catch (InterruptedException e) {
            }
        }
    }

}
