/*
 * Animates a zoom about a fixed focus point. Each frame sets the scale to startScale plus
 * scaleSpeed times elapsed milliseconds, then reposts itself until duration has passed.
 */
package com.baidu.netdisA.widget;

class ZoomAnimator implements Runnable {
    final ZoomImageView view;
    final float duration;
    final long startTime;
    final float startScale;
    final float scaleSpeed;
    final float focusX;
    final float focusY;

    ZoomAnimator(ZoomImageView view, float duration, long startTime, float startScale, float scaleSpeed,
            float focusX, float focusY) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleSpeed = scaleSpeed;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // Capping at duration makes the last frame exact. For example, start 1 with speed 0.005
        // over duration 200 ends at scale 2.
        float currentMS = Math.min(duration, now - startTime);
        float targetScale = startScale + scaleSpeed * currentMS;
        view.zoomTo(targetScale, focusX, focusY);
        if (currentMS < duration) {
            view.post(this);
        }
    }
}
