package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the video into player gestures: vertical drags on the left half (brightness)
 * or right half (volume), horizontal drags and flings (seek), single taps (toggle the panels).
 * The direction of a drag is fixed by its first clear move.
 */
public class VideoGestureObserve implements View.OnTouchListener {

    public interface VideoGestureListener {
        void onScrollMoveToDownLeftScreen();

        void onScrollMoveToDownRightScreen();

        void onScrollMoveToUpLeftScreen();

        void onScrollMoveToUpRightScreen();

        void onScrollMoveToLeft();

        void onScrollMoveToRight();

        void onSingleTapConfirmed();

        void onGestureBegin();

        void onGestureComplete();

        void onFlingToRight();

        void onFlingToLeft();

        void onHorizontalScrollComplete();
    }

    private static final int NONE = 0;
    private static final int HORIZONTAL = 1;
    private static final int VERTICAL = 2;
    /** Distance in pixels a finger moves per step of a drag. */
    private static final float STEP = 20f;

    private final VideoGestureListener listener;
    private final GestureDetector detector;
    private int direction = NONE;
    private float lastX;
    private float lastY;
    private boolean flung = false;

    public VideoGestureObserve(Context context, VideoGestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                VideoGestureObserve.this.listener.onSingleTapConfirmed();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || direction != NONE) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    flung = true;
                    if (dx > 0) {
                        VideoGestureObserve.this.listener.onFlingToRight();
                    } else {
                        VideoGestureObserve.this.listener.onFlingToLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                direction = NONE;
                flung = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(v, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                detector.onTouchEvent(event);
                if (direction == HORIZONTAL && !flung) {
                    listener.onHorizontalScrollComplete();
                }
                if (direction != NONE) {
                    listener.onGestureComplete();
                }
                direction = NONE;
                return true;
            default:
                break;
        }
        detector.onTouchEvent(event);
        return true;
    }

    private void onMove(View v, MotionEvent event) {
        float dx = event.getX() - lastX;
        float dy = event.getY() - lastY;
        if (direction == NONE) {
            if (Math.abs(dx) < STEP && Math.abs(dy) < STEP) {
                return;
            }
            direction = Math.abs(dx) > Math.abs(dy) ? HORIZONTAL : VERTICAL;
            listener.onGestureBegin();
        }
        if (direction == HORIZONTAL) {
            if (Math.abs(dx) >= STEP) {
                if (dx > 0) {
                    listener.onScrollMoveToRight();
                } else {
                    listener.onScrollMoveToLeft();
                }
                lastX = event.getX();
            }
        } else if (Math.abs(dy) >= STEP) {
            boolean left = event.getX() < v.getWidth() / 2f;
            if (dy < 0) {
                if (left) {
                    listener.onScrollMoveToUpLeftScreen();
                } else {
                    listener.onScrollMoveToUpRightScreen();
                }
            } else if (left) {
                listener.onScrollMoveToDownLeftScreen();
            } else {
                listener.onScrollMoveToDownRightScreen();
            }
            lastY = event.getY();
        }
    }
}
