/*
 * FrameLayout that always intercepts touch events, so its children never receive them and the
 * layout's own touch handling takes each gesture.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class TouchInterceptLayout extends FrameLayout {
    public TouchInterceptLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return true;
    }
}
