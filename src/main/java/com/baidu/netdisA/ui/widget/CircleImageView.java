/*
 * Clips every draw of the image to a circle centered in the view.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to the largest circle that fits the view, used for avatars.
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // For example, a 120 by 80 view gets radius 40 centered at (60, 40), so the circle touches
        // the top and bottom and the sides are cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Save and restore keep the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
