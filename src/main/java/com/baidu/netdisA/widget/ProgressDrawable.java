/*
 * Draws a rounded bar. The background paint fills the bounds, and when max and progress are both
 * positive the progress paint fills a rounded rect from bounds.left to an edge proportional to
 * progress / max. setProgress clamps, redraws and calls the listener, and alpha and colour filter
 * go to both paints.
 */
package com.baidu.netdisA.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded bar: the background colour over the whole bounds and the progress colour over the
 * share progress / max from the left. setProgress and setProgressColor can be animated
 * (ObjectAnimator "progress", "progressColor"); each progress change is reported.
 */
public class ProgressDrawable extends Drawable {

    public interface OnProgressChangedListener {
        void onProgressChanged(int max, int progress);
    }

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every draw to avoid allocating, and reset to the full bounds each time before the
     * progress edge is set.
     */
    private final RectF mRect = new RectF();
    /**
     * Fixed at construction; a max of 0 or less means the progress part is never drawn.
     */
    private final int mMax;
    private final float mRadiusX;
    private final float mRadiusY;
    private int mProgress;
    private OnProgressChangedListener mListener;

    public ProgressDrawable(int max, int backgroundColor, int progressColor, int radiusX, int radiusY) {
        mMax = max;
        mBackgroundPaint.setColor(backgroundColor);
        mProgressPaint.setColor(progressColor);
        mRadiusX = radiusX;
        mRadiusY = radiusY;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /**
     * Kept within 0 .. max.
     */
    public void setProgress(int progress) {
        // Example: with max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidateSelf();
        // Called on every set, even when the clamped value is unchanged, and always with the
        // clamped value.
        if (mListener != null) {
            mListener.onProgressChanged(mMax, mProgress);
        }
    }

    public int getProgress() {
        return mProgress;
    }

    public int getMax() {
        return mMax;
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidateSelf();
    }

    public int getProgressColor() {
        return mProgressPaint.getColor();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        mRect.set(bounds);
        canvas.drawRoundRect(mRect, mRadiusX, mRadiusY, mBackgroundPaint);
        if (mMax > 0 && mProgress > 0) {
            // Example: bounds 200 wide starting at 0, progress 30 of 100, gives right = 0 + 200 *
            // 30 / 100 = 60. The float cast keeps integer division from truncating the share.
            mRect.right = bounds.left + bounds.width() * (float) mProgress / mMax;
            canvas.drawRoundRect(mRect, mRadiusX, mRadiusY, mProgressPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mBackgroundPaint.setAlpha(alpha);
        mProgressPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackgroundPaint.setColorFilter(colorFilter);
        mProgressPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because rounded corners leave uncovered pixels and the colours may carry
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
