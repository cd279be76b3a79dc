/*
 * Draws a circular progress indicator: a full light-grey ring, with a blue arc on top whose sweep
 * follows the stored percent. Each setProgress call stores a clamped value and invalidates the
 * view. onDraw then rebuilds the oval from the view's current size, so the ring follows resizing
 * without extra code.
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
 * A round progress of a transfer: a grey ring with an arc of progress percent (0..100) on it.
 */
public class RotateProgress extends View {

    private static final int MAX = 100;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RotateProgress(Context context) {
        this(context, null);
    }

    public RotateProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2dp converted to pixels; at density 3 it is 6px wide, and both paints
        // share it.
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(Color.rgb(0x3b, 0x7d, 0xdd));
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * @param progress percent, kept within 0..100
     * @param animate unused: the arc is redrawn at once
     */
    public void setProgress(int progress, boolean animate) {
        // Clamps the value, so 150 becomes 100 and -5 becomes 0, keeping the sweep within one full
        // turn.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // ring inside the view instead of clipping its outer half.
        float inset = mRingPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // A start of -90 degrees is twelve o'clock and the sweep runs clockwise; the float
        // multiply comes first, so 33 gives 118.8 degrees rather than an integer-truncated value.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mArcPaint);
    }
}
