/*
 * An ImageView that draws a progress ring over its picture. Progress and max are guarded by the
 * view's lock, so they can be set from any thread; each change posts a redraw, and onDraw turns
 * progress / max into a sweep angle.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of the data-line detection with a ring drawn round it that fills clockwise from the
 * top as progress goes from 0 to max.
 */
public class RoundProgressBar extends ImageView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF ringBounds = new RectF();

    private int max = 100;

    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke converted to pixels for the screen's density.
        ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xff3b8cff);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // max is kept at least 1, so the division in onDraw never hits zero; for example,
        // setMax(0) stores 1.
        this.max = max > 0 ? max : 1;
        // Lowering max pulls progress down with it, so the ring never sweeps past a full circle.
        if (progress > this.max) {
            progress = this.max;
        }
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Values are kept between 0 and max. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is inset on each side so that the ring's outer edge stays inside
        // the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep;
        synchronized (this) {
            // For example, a progress of 25 with a max of 100 gives 90 degrees, a quarter of the
            // ring.
            sweep = 360f * progress / max;
        }
        // The arc starts at -90 degrees, which is the top, and a positive sweep runs clockwise.
        canvas.drawArc(ringBounds, -90f, sweep, false, ringPaint);
    }
}
