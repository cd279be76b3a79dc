/*
 * Moves a ZoomImageView's image in a straight line over duration milliseconds, one frame per post.
 * start and current hold the pan offsets that carry across frames.
 */
package com.baidu.netdisA.widget;

import android.graphics.PointF;

/**
 * Runnable to change the current translate from their current location to a finishing location
 */
class ZoomScrollRunnable implements Runnable {
    final ZoomImageView view;
    final float duration;
    final long startTime;
    final PointF start;
    final float speedX;
    final PointF current;
    final float speedY;

    ZoomScrollRunnable(ZoomImageView view, float duration, long startTime, PointF start, float speedX,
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
        // Capping elapsed time at duration ends the frame loop and pins the final target. For
        // example, speedX 0.25 over 400 ends 100 past start.x.
        float currentMS = Math.min(duration, now - startTime);

        float targetX = start.x + speedX * currentMS;
        float targetY = start.y + speedY * currentMS;
        // postTranslate is relative, so each frame applies only the gap between target and
        // current, then advances current by that gap.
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
