/*
 * Holds max, progress and secondary progress under the view's monitor. Every setter clamps into
 * 0..max and then goes through refreshProgress. refreshProgress redraws at once on the main
 * thread, or posts a RefreshProgressRunnable from any other thread. doRefreshProgress invalidates
 * and passes progress/max to the onProgressRefresh hook. onDraw stacks three rectangles up from
 * the bottom padding edge, their tops placed by topOf.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar that fills from the bottom up: progress out of max (and a secondary progress
 * drawn lighter). Changes made off the main thread are applied there.
 */
public class VerticalProgressBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSecondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 100, so progress values read as percent until setMax changes it.
     */
    private int mMax = 100;
    private int mProgress;
    private int mSecondaryProgress;

    /** Reused by the next off-thread refresh; RefreshProgressRunnable hands itself back here. */
    RefreshProgressRunnable mRefreshProgressRunnable;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTrackPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        mSecondaryPaint.setColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
        mProgressPaint.setColor(Color.rgb(0x3b, 0x7d, 0xdd));
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0. Both progress values are then pulled down to fit, so max 50
        // with progress 80 leaves progress at 50.
        mMax = Math.max(0, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        if (mSecondaryProgress > mMax) {
            mSecondaryProgress = mMax;
        }
        // Refreshes even when no value changed, because the same progress now fills a different
        // share of the bar.
        refreshProgress(mProgress, mSecondaryProgress, false);
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(int progress) {
        setProgress(progress, false);
    }

    synchronized void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(mMax, progress));
        // Only a real change redraws: setProgress(120) at max 100 with progress already 100 does
        // nothing.
        if (progress != mProgress) {
            mProgress = progress;
            refreshProgress(mProgress, mSecondaryProgress, fromUser);
        }
    }

    public synchronized int getSecondaryProgress() {
        return mSecondaryProgress;
    }

    public synchronized void setSecondaryProgress(int secondaryProgress) {
        // Unlike the primary value, this always refreshes, even when the clamped value is
        // unchanged.
        mSecondaryProgress = Math.max(0, Math.min(mMax, secondaryProgress));
        refreshProgress(mProgress, mSecondaryProgress, false);
    }

    private synchronized void refreshProgress(int progress, int secondaryProgress, boolean fromUser) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doRefreshProgress(progress, secondaryProgress, fromUser);
            return;
        }
        // Takes the cached runnable and clears the field, so two pending posts never share one
        // object. A second off-thread call made before the first has run builds a new runnable.
        RefreshProgressRunnable runnable = mRefreshProgressRunnable;
        if (runnable != null) {
            mRefreshProgressRunnable = null;
            runnable.setProgressValues(progress, secondaryProgress, fromUser);
        } else {
            runnable = new RefreshProgressRunnable(this, progress, secondaryProgress, fromUser);
        }
        post(runnable);
    }

    final void doRefreshProgress(int progress, int secondaryProgress, boolean fromUser) {
        // A max of 0 gives scale 0 instead of a division by zero.
        float scale = mMax > 0 ? (float) progress / mMax : 0f;
        invalidate();
        onProgressRefresh(scale, fromUser);
    }

    /**
     * Called on the main thread after each change, scale being progress / max.
     */
    void onProgressRefresh(float scale, boolean fromUser) {
    }

    /**
     * The top of the filled part for value, in view coordinates.
     */
    float topOf(int value) {
        // The fill range lies between the top and bottom padding.
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = mMax > 0 ? (float) value / mMax : 0f;
        // Height 200, padding 10 on each side, max 100, value 25: available is 180 and scale is
        // 0.25, so the top is 190 - 45 = 145.
        return getHeight() - getPaddingBottom() - available * scale;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Draw order matters: the main fill is painted last, so it covers the lower part of the
        // secondary fill.
        canvas.drawRect(left, getPaddingTop(), right, bottom, mTrackPaint);
        canvas.drawRect(left, topOf(mSecondaryProgress), right, bottom, mSecondaryPaint);
        canvas.drawRect(left, topOf(mProgress), right, bottom, mProgressPaint);
    }
}
