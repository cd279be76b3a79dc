/*
 * Handles pinch zoom for GestureHandler. It saves the starting scale and focus when the pinch
 * begins, scales relative to them during the pinch, and pulls the scale back into range when the
 * pinch ends.
 */
package com.baidu.netdisA.widget;

import android.view.ScaleGestureDetector;

class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final GestureHandler handler;

    ScaleListener(GestureHandler handler) {
        this.handler = handler;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        // The factor multiplies the scale saved at the start, not the current scale. The focus
        // stays fixed at the point where the pinch began.
        this.handler.view.zoomTo(this.handler.startScale * detector.getScaleFactor(), this.handler.focusPoint.x, this.handler.focusPoint.y);
        return false;
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        this.handler.startScale = this.handler.view.getScale();
        this.handler.focusPoint.set(detector.getFocusX(), detector.getFocusY());
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        float scale = this.handler.view.getScale();
        // For example, a pinch that ends at 0.7 returns to 1, and one that ends at or above max
        // zoom is set to max. Both use the four-argument zoomTo with 200.
        if (scale < 1.0f) {
            this.handler.view.zoomTo(1.0f, this.handler.focusPoint.x, this.handler.focusPoint.y, 200.0f);
        } else if (scale >= this.handler.view.getMaxZoom()) {
            this.handler.view.zoomTo(this.handler.view.getMaxZoom(), this.handler.focusPoint.x, this.handler.focusPoint.y, 200.0f);
        }
    }
}
