/*
 * Turns touch events into progress: a press starts tracking and stops the parent from taking the
 * gesture, each move and the final lift set the progress from the finger's height, and a cancel
 * ends tracking without setting a value. The two abstract hooks bracket every drag.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A VerticalProgressBar the user drags: the progress follows the finger's height (top is max).
 */
public abstract class AbsVerticalSeekBar extends VerticalProgressBar {

    public AbsVerticalSeekBar(Context context) {
        super(context);
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    abstract void onStartTrackingTouch();

    abstract void onStopTrackingTouch();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touch events.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();
                trackTouchEvent(event);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                onStopTrackingTouch();
                setPressed(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // A bar that is not laid out yet, or is all padding, has no track to map onto.
        if (available <= 0) {
            return;
        }
        // Example: height 220 with 10 px padding top and bottom gives 200; a touch at y 60 is 150
        // above the bottom padding, scale 0.75, and with max 100 the progress becomes 75. Touches
        // in the padding clamp to 0 or max.
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        float scale = Math.max(0f, Math.min(1f, fromBottom / available));
        setProgress(Math.round(scale * getMax()), true);
    }
}
