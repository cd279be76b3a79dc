/*
 * Shows a chat image inside a speech-bubble frame: each of the three image setters turns its input
 * into a BubbleDrawable, unless it already is one, and hands that to ImageView. Bitmaps are first
 * scaled up to fit the view. The bubble then gets the normal and pressed tints plus the arrow,
 * border and corner settings read from XML. The setters share mDrawable and mResource, and
 * drawableStateChanged redraws so the bubble can show the tint for the new state.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.netdisA.StyleableIds;

public class ConversationImageView extends ImageView {
    private static final String TAG = "ConversationImageViewReceived";

    private Drawable mDrawable;
    /**
     * Resource id last loaded by setImageResource; 0 means none, and the other two setters reset
     * it so the same id is loaded again on a later call.
     */
    private int mResource;
    /**
     * Bubble settings read from XML in the constructor; updateDrawableAttrs copies them onto each
     * new bubble, with mForReceiced passed to setArrowLeft.
     */
    private boolean mForReceiced;
    private int mBorderColor;
    private int mBorderWidth;
    private float mCornerRadius;
    private int mNormalColor;
    private int mPressedColor;

    /**
     * Arrow position handed to setArrowY; it has no XML value and stays 0 until setTriangleOffsetY
     * is called.
     */
    private int mTriangleOffsetY;

    public ConversationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index within the NetdiskImageView styleable. When absent, the
        // defaults are received-style, black border, zero border width, zero radius and white
        // tints.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.NetdiskImageView);
        mForReceiced = a.getBoolean(3, true);
        mBorderColor = a.getColor(1, Color.BLACK);
        mBorderWidth = a.getDimensionPixelSize(0, 0);
        // The radius is read as a plain float, so no density conversion is applied, unlike the
        // border width.
        mCornerRadius = a.getFloat(2, 0.0f);
        mNormalColor = a.getColor(4, Color.WHITE);
        mPressedColor = a.getColor(5, Color.WHITE);
        a.recycle();
    }

    /**
     * These setters only store the value; it reaches the drawable at the next setImageDrawable,
     * setImageBitmap or setImageResource call.
     */
    public void setTriangleOffsetY(int y) {
        mTriangleOffsetY = y;
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
    }

    public void setPressedColor(int color) {
        mPressedColor = color;
    }

    /**
     * Returns the smaller view-to-bitmap ratio so the bitmap fits both ways: a 200x100 view with a
     * 50x50 bitmap gives 4 and 2, so 2. Before layout the view size is 0, so the result is 0.
     */
    private float computeScale(int width, int height) {
        float widthScale = 0, heightScale = 0;
        if (0 != width) {
            widthScale = (float) this.getWidth() / (float) width;
        }
        if (0 != height) {
            heightScale =  (float) this.getHeight() / (float) height;;
        }

        return widthScale < heightScale ? widthScale : heightScale;

    }

    private Bitmap scaleBitmap(Bitmap bitmap) {

        // A bitmap with no pixels is returned as given.
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            Matrix matrix = new Matrix();

            float scale = computeScale(bitmap.getWidth(), bitmap.getHeight());
            matrix.setScale(scale, scale);
            // Only enlarges: a scale of 1 or less keeps the bitmap unchanged. A 100x100 bitmap in
            // a 300x200 view gets scale 2 and becomes 200x200.
            if (scale > 1) {
                bitmap =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on every state change so the bubble can switch between its enabled and pressed
        // tints.
        invalidate();
    }

    private void updateDrawableAttrs() {
        // Does nothing until an image is set; each setter calls it after the tints and before
        // passing the drawable to ImageView.
        if (mDrawable != null) {
            ((BubbleDrawable)mDrawable).setArrowY(mTriangleOffsetY)
                    .setArrowLeft(mForReceiced)
                    .setBorderColor(mBorderColor)
                    .setArrowOffset(mBorderWidth).setRadius(mCornerRadius);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the id means a later setImageResource with the previously used id is not
        // skipped.
        mResource = 0;
        // A null input clears both the stored and the displayed drawable.
        if (drawable == null) {
            mDrawable = null;
            super.setImageDrawable(null);
            return;
        }
        // A BubbleDrawable passed in is used without scaling, but still gets this view's tints and
        // settings.
        if (drawable instanceof BubbleDrawable) {
            mDrawable = drawable;
        } else {
            Bitmap bitmap = drawableToBitmap(drawable);
            bitmap = scaleBitmap(bitmap);
            mDrawable = new BubbleDrawable(bitmap);
        }

        // Apply the updated properties to our drawable
        ((BubbleDrawable) mDrawable).setEnabledTint(mNormalColor);
        ((BubbleDrawable) mDrawable).setPressedTint(mPressedColor);
        updateDrawableAttrs();

        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mResource = 0;
        if (bitmap == null) {
            mDrawable = null;
            super.setImageDrawable(null);
            return;
        }
        bitmap = scaleBitmap(bitmap);
        mDrawable = new BubbleDrawable(bitmap);
        // Apply the updated properties to our drawable
        ((BubbleDrawable) mDrawable).setEnabledTint(mNormalColor);
        ((BubbleDrawable) mDrawable).setPressedTint(mPressedColor);
        updateDrawableAttrs();

        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Only change the ImageDrawable if a new resource id is set
        if (mResource != resId) {
            mResource = resId;

            // resolveResource returns null for id 0, missing resources or a failed lookup, and
            // that null clears the image.
            Drawable d = resolveResource();
            if (d == null) {
                mDrawable = null;
                super.setImageDrawable(null);
                return;
            }
            Bitmap b = drawableToBitmap(d);
            b = scaleBitmap(b);
            mDrawable = new BubbleDrawable(b);

            // Apply the updated properties to our drawable
            ((BubbleDrawable) mDrawable).setEnabledTint(mNormalColor);
            ((BubbleDrawable) mDrawable).setPressedTint(mPressedColor);
            updateDrawableAttrs();
            super.setImageDrawable(mDrawable);
        }
    }

    private Drawable resolveResource() {
        Drawable d = null;
        Resources rsrc = this.getResources();
        if (rsrc != null && mResource != 0) {
            try {
                d = rsrc.getDrawable(mResource);
            } catch (Exception e) {
                // Don't try again.
                StringBuilder sb = new StringBuilder();
                sb.append("Unable to find resource: ").append(mResource);
                mResource = 0;
            }
        }
        return d;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        // A BitmapDrawable's own bitmap is returned directly; other drawables are painted into a
        // new ARGB_8888 bitmap at their intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            bitmap =((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables with no intrinsic size report -1, which is raised to 1, so such a drawable
            // becomes a 1x1 bitmap.
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);

            try {
                // Bitmap creation may fail, so wrap it with a try/catch block.
                bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);

                // Draw the Drawable into the Bitmap.
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Exception e) {
                // Bitmap creation failed
                StringBuilder sb = new StringBuilder();
                sb.append(e.toString());
                // The setter then receives null.
                bitmap = null;
            }
        }
        return bitmap;
    }
}
