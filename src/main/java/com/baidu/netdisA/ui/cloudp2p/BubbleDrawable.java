/*
 * Paints a bitmap as a chat bubble: a rounded rectangle with a small triangular arrow on the left
 * or right side, optionally outlined in a border color. The setters only store values. The
 * geometry is built in onBoundsChange through updateGeometry, so the setters must be called before
 * the bounds are set, or the bounds set again, for them to take effect. draw paints the border
 * shapes and then the shader-filled shapes, and onStateChange swaps the fill paint's color filter
 * and alpha for the pressed and disabled states.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.baidu.netdisA.kernel.device.util.DisplayHelper;

/**
 * Bitmap 渲染 Drawable
 */
public class BubbleDrawable extends Drawable {

    /**
     * Default pressed look, used when no pressed tint is set; it darkens the bitmap by scaling its
     * color channels.
     */
    private static final ColorFilter disabledFilter = new LightingColorFilter(
            0xffcccccc, 0x00000001);

    /**
     * When false, draw ignores the bubble shape and fills the whole clip with the bitmap shader.
     */
    private final boolean circle;
    private final int bitmapWidth;
    private final int bitmapHeight;

    private final BitmapShader shader;
    private final Paint fillPaint;
    private final Paint borderPaint;

    private final RectF boundsRect = new RectF();
    private final RectF contentRect = new RectF();
    private final RectF shadowRect = new RectF();
    private final Path fillPath = new Path();
    private final Path borderPath = new Path();

    private final RectF imageRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    /**
     * Corner radius shared by the border and content rounded rectangles.
     */
    private float radius;
    private int arrowY;
    private boolean arrowLeft;
    /**
     * Border width in pixels: the content rectangle is inset by it and the fill arrow is shifted
     * inward by it, so that much border shows; 0 means no border is drawn.
     */
    private int arrowOffset;

    /**
     * A value of -1 means no tint; because -1 is also opaque white as a color int, opaque white
     * cannot be used as a tint.
     */
    private int enabledTint;
    private int pressedTint;

    public BubbleDrawable(Bitmap bitmap) {
        this(bitmap, true);
    }

    public BubbleDrawable(Bitmap bitmap, boolean circle) {
        this.circle = circle;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        imageRect.set(0, 0, bitmapWidth, bitmapHeight);

        // create bitmap shader mode
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // CLAMP repeats the edge pixels where the shapes reach past the bitmap. The identity
        // matrix paints the bitmap at its own pixel size from the canvas origin, without scaling
        // it to the bounds.
        shader.setLocalMatrix(shaderMatrix);

        // init bitmap drawable paint
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setShader(shader);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        enabledTint = -1;
        pressedTint = -1;
    }

    private void updateGeometry() {
        // init geometry
        borderPath.reset();
        // The arrow paths are built in the bitmap's own coordinates: the left arrow touches x = 0
        // and the right arrow touches x = bitmap width.
        if (arrowLeft) {
            buildLeftArrow();
        } else {
            buildRightArrow();
        }

        // init content rect
        shadowRect.set(boundsRect);
        contentRect.set(shadowRect);
        contentRect.inset(arrowOffset, arrowOffset);

        // init shader
        shader.setLocalMatrix(shaderMatrix);
    }

    private void buildRightArrow() {
        float right = bitmapWidth;

        float top = arrowY;
        // Example: with arrowY 20 and dipToPx(10) returning 20, the arrow spans y 20 to 40 with
        // its tip at y 30, and its base sits dipToPx(6) to the left of the tip.
        float bottom = arrowY + DisplayHelper.dipToPx(10);
        float middle = arrowY + DisplayHelper.dipToPx(10) / 2;
        float left = right - DisplayHelper.dipToPx(6);
        float siderRight = right;

        // build right arrow paths
        borderPath.moveTo(siderRight, middle);
        borderPath.lineTo(left, top);
        borderPath.lineTo(left, bottom);
        borderPath.lineTo(siderRight, middle);

        fillPath.set(borderPath);
        // Shifting the fill copy inward by arrowOffset lets the border arrow show around it as an
        // outline.
        fillPath.offset(-arrowOffset, 0);
    }

    private void buildLeftArrow() {
        float siderLeft = 0;
        float top = arrowY;
        float bottom = arrowY + DisplayHelper.dipToPx(10);
        float middle = arrowY + DisplayHelper.dipToPx(10) / 2;
        float right = DisplayHelper.dipToPx(6);

        // build left arrow paths
        borderPath.moveTo(siderLeft, middle);
        borderPath.lineTo(right, top);
        borderPath.lineTo(right, bottom);
        borderPath.lineTo(siderLeft, middle);

        fillPath.set(borderPath);
        fillPath.offset(arrowOffset, 0);
    }

    public BubbleDrawable setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public BubbleDrawable setArrowY(int y) {
        this.arrowY = y;
        return this;
    }

    public BubbleDrawable setArrowLeft(boolean left) {
        this.arrowLeft = left;
        return this;
    }

    public BubbleDrawable setBorderColor(int color) {
        borderPaint.setColor(color);
        return this;
    }

    public BubbleDrawable setArrowOffset(int offset) {
        this.arrowOffset = offset;
        return this;
    }

    public BubbleDrawable setEnabledTint(int tint) {
        this.enabledTint = tint;
        return this;
    }

    public BubbleDrawable setPressedTint(int tint) {
        this.pressedTint = tint;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (circle) {
            // The border shapes are painted first, so the fill drawn afterwards covers all of them
            // except the arrowOffset margin.
            if (arrowOffset > 0) {
                canvas.drawPath(borderPath, borderPaint);
                canvas.drawRoundRect(shadowRect, radius, radius, borderPaint);
            }
            canvas.drawPath(fillPath, fillPaint);
            canvas.drawRoundRect(contentRect, radius, radius, fillPaint);
        } else {
            canvas.drawPaint(fillPaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean isStateful() {
        // Returning true makes views pass their states to onStateChange, which the pressed and
        // disabled looks depend on.
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // update outer bounds
        boundsRect.set(bounds);
        if (arrowLeft) {
            // Reserves 6dp on the arrow side, so the rounded body ends where the arrow base
            // begins.
            boundsRect.left += DisplayHelper.dipToPx(6);
        } else {
            boundsRect.right -= DisplayHelper.dipToPx(6);
        }
        updateGeometry();
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean enabled = false;
        boolean pressed = false;

        // save drawable states
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            }
        }

        // update paint tint
        mutate();
        // Alpha is reset to 255 before each case, so an earlier disabled alpha of 100 does not
        // carry over.
        setAlpha(255);
        // Pressed counts only together with enabled; a disabled view is drawn at alpha 100 of 255
        // whatever its pressed state.
        if (enabled && pressed) {
            if (pressedTint == -1) {
                setColorFilter(disabledFilter);
            } else {
                setColorFilter(pressedTint, PorterDuff.Mode.SRC_ATOP);
            }
        } else if (enabled) {
            if (enabledTint == -1) {
                setColorFilter(null);
            } else {
                setColorFilter(enabledTint, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            setColorFilter(null);
            setAlpha(100);
        }

        // update ui
        invalidateSelf();
        return super.onStateChange(states);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filters change only the fill paint; the border keeps its own color.
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fillPaint.setColorFilter(cf);
        invalidateSelf();
    }
}
