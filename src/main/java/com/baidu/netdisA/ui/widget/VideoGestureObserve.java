/*
 * onTouch resets per-gesture state on ACTION_DOWN, passes every event to a GestureDetector, and on
 * up or cancel closes any drag that began. Scroll callbacks go to onDrag, which fixes the
 * direction at the first move. onDrag adds distance into mLeftOver, makes one listener call per
 * whole step and carries the remainder. A fling seeks only when no vertical drag is under way and
 * horizontal speed is both dominant and above the threshold. A fling also suppresses
 * onHorizontalScrollComplete. Step size and fling threshold scale with screen density.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the video into player gestures: a vertical drag on the left half is
 * brightness, on the right half volume (one step per STEP_PX moved); a horizontal drag seeks (one
 * step per STEP_PX), ended by onHorizontalScrollComplete; a fast horizontal fling seeks a larger
 * step; a single tap toggles full screen. Each gesture starts with onGestureBegin and ends with
 * onGestureComplete. The direction of a drag is fixed by its first move.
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
    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 2;

    /**
     * 10dp in pixels; at density 2 one step is 20px.
     */
    private final int mStepPx;
    /**
     * 1500dp per second; at density 2 a fling needs more than 3000px/s horizontally.
     */
    private final int mFlingVelocity;
    private final VideoGestureListener mListener;
    private final GestureDetector mDetector;
    private int mDirection = NONE;
    private float mLeftOver;
    private boolean mFlung;
    private View mView;

    public VideoGestureObserve(Context context, VideoGestureListener listener) {
        mListener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        mStepPx = (int) (10 * density);
        mFlingVelocity = (int) (1500 * density);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouch report ACTION_DOWN as handled, so the view
                // goes on receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mListener.onSingleTapConfirmed();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onDrag(e1, distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Also allows a fling that ends a horizontal drag, and sets mFlung so the drag's
                // completion callback is skipped.
                if (mDirection != VERTICAL && Math.abs(velocityX) > mFlingVelocity
                        && Math.abs(velocityX) > Math.abs(velocityY)) {
                    mFlung = true;
                    if (velocityX > 0) {
                        mListener.onFlingToRight();
                    } else {
                        mListener.onFlingToLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void onDrag(MotionEvent start, float distanceX, float distanceY) {
        if (mDirection == NONE) {
            // Ties favour horizontal: a first move of dx=-5, dy=5 starts a seek.
            mDirection = Math.abs(distanceX) >= Math.abs(distanceY) ? HORIZONTAL : VERTICAL;
            mLeftOver = 0;
            mListener.onGestureBegin();
        }
        if (mDirection == HORIZONTAL) {
            // Scroll distances are old minus new: a finger moving right gives a negative one.
            mLeftOver -= distanceX;
            while (Math.abs(mLeftOver) >= mStepPx) {
                if (mLeftOver > 0) {
                    mListener.onScrollMoveToRight();
                    mLeftOver -= mStepPx;
                } else {
                    mListener.onScrollMoveToLeft();
                    mLeftOver += mStepPx;
                }
            }
        } else {
            // The side comes from where the gesture started, not from the finger's current spot.
            // With no start event or no view, the drag counts as the right half.
            boolean leftHalf = start != null && mView != null && start.getX() < mView.getWidth() / 2f;
            // Scroll distance is old minus new, so a finger moving up gives a positive distanceY
            // and a positive mLeftOver means up.
            mLeftOver += distanceY;
            // One large move can fire several steps: with a 20px step and 45px pending, two calls
            // fire and 5px carries over.
            while (Math.abs(mLeftOver) >= mStepPx) {
                boolean up = mLeftOver > 0;
                if (leftHalf) {
                    if (up) {
                        mListener.onScrollMoveToUpLeftScreen();
                    } else {
                        mListener.onScrollMoveToDownLeftScreen();
                    }
                } else if (up) {
                    mListener.onScrollMoveToUpRightScreen();
                } else {
                    mListener.onScrollMoveToDownRightScreen();
                }
                mLeftOver += up ? -mStepPx : mStepPx;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stored so onDrag can split the view's width into halves.
        mView = v;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cleared on each down so the direction and fling flag of the last gesture don't carry
            // over.
            mDirection = NONE;
            mFlung = false;
        }
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only a gesture that started a drag gets completion callbacks; a plain tap gets none.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDirection != NONE) {
            if (mDirection == HORIZONTAL && !mFlung) {
                mListener.onHorizontalScrollComplete();
            }
            mListener.onGestureComplete();
            mDirection = NONE;
        }
        // ACTION_UP is always reported as handled, whatever the detector returned.
        return handled || action == MotionEvent.ACTION_UP;
    }
}
