/*
 * Draws a gray stroked arc whose sweep follows a progress value from 0 to 100, starting at the top
 * and running clockwise. setMainProgress clamps and stores the value and asks for a redraw, and
 * onDraw turns it into degrees. The stroke is three density-independent pixels wide.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The circle drawn while a list is pulled down: an arc that grows with the pull, full at 100.
 */
public class PullDownCircleProgressBar extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMainProgress;

    public PullDownCircleProgressBar(Context context) {
        this(context, null);
    }

    public PullDownCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setMainProgress(int progress) {
        // For example, 150 is stored as 100 and -5 as 0.
        mMainProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getMainProgress() {
        return mMainProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke stays inside the view instead of
        // being clipped at the edges.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Sweep is 360 * progress / 100, starting at -90 degrees (the top). For example, progress
        // 25 gives a quarter arc ending at three o'clock. The 360f keeps the division in floating
        // point.
        canvas.drawArc(mOval, -90, 360f * mMainProgress / MAX_PROGRESS, false, mPaint);
    }
}
