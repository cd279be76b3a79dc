package com.baidu.netdisA.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A zoomable image under a fixed crop frame (a view laid over it); getMapCropRect gives the part
 * of the bitmap that the frame covers.
 */
public class CropImageView extends ZoomImageView {

    private View mCropView;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropView(View cropView) {
        mCropView = cropView;
    }

    /**
     * The frame's area in bitmap pixels, clipped to the bitmap; the whole bitmap without a frame.
     */
    public Rect getMapCropRect() {
        RectF image = new RectF(getMapRect());
        RectF frame;
        if (mCropView == null) {
            frame = new RectF(image);
        } else {
            int[] self = new int[2];
            int[] crop = new int[2];
            getLocationOnScreen(self);
            mCropView.getLocationOnScreen(crop);
            float left = crop[0] - self[0];
            float top = crop[1] - self[1];
            frame = new RectF(left, top, left + mCropView.getWidth(), top + mCropView.getHeight());
        }
        Matrix inverse = new Matrix();
        getImageViewMatrix().invert(inverse);
        inverse.mapRect(frame);
        int width = getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
        int height = getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
        Rect result = new Rect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right),
                Math.round(frame.bottom));
        if (!result.intersect(0, 0, width, height)) {
            result.setEmpty();
        }
        return result;
    }
}
