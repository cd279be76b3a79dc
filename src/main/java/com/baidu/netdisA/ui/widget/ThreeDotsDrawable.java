/*
 * Drawable that paints three filled dots of radius dotRadius, all at distance from the centre of
 * its bounds and 120 degrees apart, so they form the corners of an upright equilateral triangle.
 */
package com.baidu.netdisA.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ThreeDotsDrawable extends Drawable {
    protected int color;
    protected int dotRadius;
    protected float distance;
    private Paint paint = new Paint();

    /**
     * Converts degrees to radians for Math.sin, so sinDegrees(30) is 0.5 and sinDegrees(60) is
     * about 0.866.
     */
    private double sinDegrees(int degrees) {
        return Math.sin(Math.PI * degrees / 180.0d);
    }

    @Override
    public void draw(Canvas canvas) {
        // Colour and fill style are applied on every draw, so a change to color shows on the next
        // draw.
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        Rect bounds = getBounds();
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        // Top dot first. With distance 10 the three dots sit at (0, -10), (-8.66, 5) and (8.66, 5)
        // relative to the centre.
        canvas.drawCircle(centerX, centerY - this.distance, this.dotRadius, this.paint);
        canvas.drawCircle(centerX - ((float) (this.distance * sinDegrees(60))), ((float) (this.distance * sinDegrees(30))) + centerY, this.dotRadius, this.paint);
        canvas.drawCircle(centerX + ((float) (this.distance * sinDegrees(60))), centerY + ((float) (this.distance * sinDegrees(30))), this.dotRadius, this.paint);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever alpha is set.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
