/*
 * Animates a straight-line pan of a CropImageView. Each frame moves the image toward start plus
 * speed times elapsed milliseconds, then reposts itself until duration has passed.
 */
package com.baidu.netdisA.widget;

import android.graphics.PointF;

class CropScrollRunnable implements Runnable {
    final CropImageView view;
    final float duration;
    final long startTime;
    final PointF start;
    final float speedX;
    final PointF current;
    final float speedY;

    CropScrollRunnable(CropImageView view, float duration, long startTime, PointF start, float speedX,
            PointF current, float speedY) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.start = start;
        this.speedX = speedX;
        this.current = current;
        this.speedY = speedY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Capping elapsed time at duration makes the last frame land exactly on the end point. For
        // example, speedX 0.5 with duration 200 shifts the image 100 in total.
        float currentMS = Math.min(this.duration, now - startTime);
        float targetX = start.x + speedX * currentMS;
        float targetY = start.y + speedY * currentMS;
        // postTranslate is relative, so only the gap from current is applied; current then records
        // that shift.
        float dx = targetX - current.x;
        float dy = targetY - current.y;
        view.postTranslate(dx, dy);
        view.setImageMatrix(view.getImageViewMatrix());
        current.x += dx;
        current.y += dy;
        if (currentMS < duration) {
            view.post(this);
        }
    }
}
