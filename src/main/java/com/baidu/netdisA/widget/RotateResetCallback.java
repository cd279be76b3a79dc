/*
 * A reset callback that, when run, passes its stored rotated bitmap and animate flag to the view's
 * setImageRotateBitmapResetBase.
 */
package com.baidu.netdisA.widget;

class RotateResetCallback implements OnResetListener {
    final ZoomImageView view;
    final RotatedBitmap rotated;
    final boolean animate;

    RotateResetCallback(ZoomImageView view, RotatedBitmap rotated, boolean animate) {
        this.view = view;
        this.rotated = rotated;
        this.animate = animate;
    }

    public void onReset() {
        this.view.setImageRotateBitmapResetBase(this.rotated, this.animate);
    }
}
