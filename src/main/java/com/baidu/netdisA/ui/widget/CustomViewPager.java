package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 该控件能够对事件进行拦截，可分别禁止滑动和禁止触摸
 */
public class CustomViewPager extends ViewPager {

    private static final String TAG = "CustomViewPager";
    /**
     * When false, ACTION_MOVE events skip ViewPager's handling, so dragging cannot change pages,
     * while down, up and cancel still reach it.
     */
    private boolean mScrollable = true;
    /**
     * When false, every touch event is ignored and both handlers return false, whatever
     * mScrollable holds.
     */
    private boolean mTouchable = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        if (mTouchable) {
            //android中使用MotionEvent的整型值来标示一个Action，实际上组装了Action和PointerIndex两个信息。
            // 其中Action占据整型值的低8位，PointerIndex占据其上的8位。
            // 换言之，直接进行getAction操作获得的整型值，直接将其和MotionEvent常量进行比较，可能无法得到match，
            //所以这里要与0xFF做位与操作，排除PointerIndex来获取真正的Action。
            int action = ev.getAction() & 0x000000FF;
            // A move with scrolling disabled leaves intercepted false, so the event goes on to the
            // child view instead of the pager taking it.
            if (mScrollable || action != MotionEvent.ACTION_MOVE) {
                intercepted = super.onInterceptTouchEvent(ev);
            }
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (mTouchable) {
            int action = ev.getAction() & 0x000000FF;
            // Same gate as interception; returning false for a blocked move reports the event as
            // unhandled.
            if (mScrollable || action != MotionEvent.ACTION_MOVE) {
                handled = super.onTouchEvent(ev);
            }
        }
        return handled;
    }

    /**
     * Both flags are read on each event, so a change applies even mid-gesture.
     */
    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }

    public void setTouchable(boolean touchable) {
        this.mTouchable = touchable;
    }

}
