/*
 * Sends each touch event on a ZoomImageView to a scale detector and a gesture detector. Their
 * listeners share this object's fields: startScale and focusPoint for pinch zoom, and scroller,
 * lastPoint and flingRunnable for flings. fling starts the scroller at the origin and posts a
 * FlingRunnable, which calls stopFling when the scroller is done.
 */
package com.baidu.netdisA.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Scroller;

/**
 *ZoomImageView的手势处理封装类，用来处理缩放和滑动
 */
class GestureHandler {
    ZoomImageView view;
    PointF lastPoint = new PointF();
    PointF focusPoint = new PointF();
    float startScale = 1.0f;
    private ScaleGestureDetector scaleDetector;
    Scroller scroller;
    private GestureDetector gestureDetector;
    private Runnable flingRunnable;

    public GestureHandler(Context context, ZoomImageView view) {
        this.view = view;
        this.scroller = new Scroller(context);
        // 缩放和滚动事件监听的实现接口分离
        initDetectors(context);
    }

    private void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector =
                new GestureDetector(context, new GestureListener(this));
    }

    /**
     * Removing the posted runnable ends the frame loop. Clearing the field means a second call
     * only forces the scroller to finish.
     */
    final void stopFling(ZoomImageView view) {
        scroller.forceFinished(true);
        if (flingRunnable != null) {
            view.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
    }

    final void fling(ZoomImageView view, int velocityX, int velocityY) {
        RectF rect = view.getMapRect();

        // 设置滑动的起点位置及偏移的临界点
        final int startX = 0;
        final int startY = 0;
        // Each bound is the amount the image overflows the view on the side the velocity points
        // to, and zero on the other side. For example, a 1500-wide image in a 1000-wide view with
        // velocityX -300 gives minX -500 and maxX 0.
        final int minX = (velocityX >= 0) ? 0 :
                -(int)Math.max(0, rect.width() - view.getWidth());
        final int maxX = (velocityX > 0) ?
                (int)Math.max(0, rect.width() - view.getWidth()) : 0;
        final int minY = (velocityY > 0) ? 0 :
                -(int)Math.max(0, rect.height() - view.getHeight());
        final int maxY = (velocityY > 0) ?
                (int)Math.max(0, rect.height() - view.getHeight()) : 0;

        lastPoint.set(startX, startY);
        scroller.fling(startX, startX, velocityX, velocityY, minX, maxX, minY, maxY);
        flingRunnable = new FlingRunnable(this, view);
        view.post(flingRunnable);
        view.invalidate();
    }

    /**
     * Both detectors see every event, and the event is always reported as consumed.
     */
    public boolean handleTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
