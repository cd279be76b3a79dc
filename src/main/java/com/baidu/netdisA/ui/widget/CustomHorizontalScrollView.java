package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells its listener whether content is hidden beyond its left
 * edge (scrolled away from the start), each time that changes.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OverScrolledListenner {
        void onLeftEdgeHide(boolean isShow);
    }

    private OverScrolledListenner mListener;
    private boolean mLeftHidden;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOverScrolledListenner(OverScrolledListenner listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean leftHidden = l > 0;
        if (leftHidden != mLeftHidden) {
            mLeftHidden = leftHidden;
            if (mListener != null) {
                mListener.onLeftEdgeHide(leftHidden);
            }
        }
    }
}
