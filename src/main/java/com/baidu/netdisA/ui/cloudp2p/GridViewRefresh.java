/*
 * GridView subclass that stores an OnMoreRefreshListener; overScrollBy hands every argument to
 * GridView and returns its result unchanged.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewRefresh extends GridView {

    private static final String TAG = "GridViewRefresh";

    private OnMoreRefreshListener mListener;

    public GridViewRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridViewRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GridViewRefresh(Context context) {
        super(context);

    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    /**
     * Replaces any earlier listener; null is stored as given.
     */
    public void setOnMoreRefreshListener(OnMoreRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Declares no methods, so any object implementing it can be registered.
     */
    public interface OnMoreRefreshListener {

    }
}
