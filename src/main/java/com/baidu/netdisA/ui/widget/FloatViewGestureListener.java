package com.baidu.netdisA.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A single tap on the draggable FloatView is its click; drags are handled by its touch listener.
 */
class FloatViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FloatView view;

    FloatViewGestureListener(FloatView view) {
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
