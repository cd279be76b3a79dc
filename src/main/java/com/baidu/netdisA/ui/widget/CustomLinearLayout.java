package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of path segments: when it grows wider (a deeper folder was added) the listener is
 * told, so the scroll view around it can bring the new right end into sight.
 */
public class CustomLinearLayout extends LinearLayout {

    public interface Fling2RightListenner {
        void onFling2Right(int dx);
    }

    private Fling2RightListenner mListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFling2RightListenner(Fling2RightListenner listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > oldw && mListener != null) {
            mListener.onFling2Right(w - oldw);
        }
    }
}
