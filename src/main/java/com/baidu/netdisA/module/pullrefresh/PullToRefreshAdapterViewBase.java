package com.baidu.netdisA.module.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * PullToRefreshBase for a list or grid: a pull may start when the first item shows at the top.
 * An empty view set here is put in place of the list by the list itself (EmptyViewMethodAccessor).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    private View mEmptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isReadyForPull() {
        T view = getRefreshableView();
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    /**
     * The view shown instead of the list while its adapter is empty; it stays where it is in the
     * layout.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        T view = getRefreshableView();
        if (view instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) view).setEmptyViewInternal(emptyView);
        } else {
            view.setEmptyView(emptyView);
        }
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Moves the list back to its first item when view is tapped.
     */
    public void setScrollToTopView(View view) {
        view.setOnClickListener(new ScrollToTopListener(this));
    }
}
