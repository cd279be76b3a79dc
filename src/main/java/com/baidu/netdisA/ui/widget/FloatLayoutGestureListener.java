package com.baidu.netdisA.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A single tap on the draggable FloatLayout is its click; drags are handled by its touch listener.
 */
class FloatLayoutGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FloatLayout view;

    FloatLayoutGestureListener(FloatLayout view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (view.mClickListener != null) {
            view.mClickListener.onClick(view);
        }
        return true;
    }
}
