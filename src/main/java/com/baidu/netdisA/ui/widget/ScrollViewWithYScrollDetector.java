/*
 * Scrolls vertically like a ScrollView but refuses to intercept a gesture once its total
 * horizontal travel exceeds its total vertical travel, which leaves sideways drags to the
 * children. It also reports descendant focus requests as handled without passing focus to any
 * child.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewWithYScrollDetector extends ScrollView {

    private static final String TAG = "ScrollViewWithYScrollDetector";
    private float mLastX;
    private float mLastY;
    private float mOffsetY;
    private float mOffsetX;


    public ScrollViewWithYScrollDetector(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOffsetY = 0;
                mOffsetX = 0;
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();

                // Totals are accumulated from ACTION_DOWN, not per event. For example, moves of
                // (5,2) then (4,3) give X=9 and Y=5, so interception is refused. A tie falls
                // through to the ScrollView decision.
                mOffsetX += Math.abs(x - mLastX);
                mOffsetY += Math.abs(y - mLastY);
                mLastX = x;
                mLastY = y;
                if (mOffsetX > mOffsetY) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }
}
