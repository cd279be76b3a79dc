/*
 * A list view that keeps a section header pinned over its rows and tells its adapter how many grid
 * columns fit. onMeasure measures the header and derives the column count, onLayout places the
 * header at the top and asks configureHeaderView where it belongs for the first visible adapter
 * row, and dispatchDraw paints it over the children when it is visible. The adapter must implement
 * PinnedHeaderAdapter, and onMeasure expects getAdapter() to be a HeaderViewListAdapter wrapping
 * it.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.baidu.netdisA.StyleableIds;

public class PinnedHeaderGridItemListView extends PullWidgetListView {
    private static final String TAG = "PinnedHeaderGridItemListView";

    private float mSideWidth;

    private float mColumnWidth;

    private PinnedHeaderAdapter mAdapter;

    private View mPinnedHeaderView;

    private boolean mPinnedHeaderViewVisible;

    private int mPinnedHeaderViewWidth;

    private int mPinnedHeaderViewHeight;

    /**
     * Without attributes both widths stay 0, so onMeasure reports 0 columns.
     */
    public PinnedHeaderGridItemListView(Context context) {
        super(context);
    }

    public PinnedHeaderGridItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TimelineImagesLayout);
        // Both values default to 50 px when the attribute is absent.
        mColumnWidth = a.getDimensionPixelSize(0, 50);
        mSideWidth = a.getDimensionPixelSize(1, 50);
        a.recycle();
    }

    /**
     * Sets the pinned header view.
     *
     * @param view the pinned header view
     */
    public void setPinnedHeaderView(View view) {
        mPinnedHeaderView = view;

        // Disable vertical fading when the pinned header is present
        if (mPinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void configureHeaderView(int position) {

        if (mPinnedHeaderView == null) {
            return;
        }

        // Requires setAdapter to have been called; states other than 0, 1 and 2 leave visibility
        // as it was.
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            // header hidden
            case 0: {
                mPinnedHeaderViewVisible = false;
                break;
            }

            // header pinned at the top
            case 1: {
                mAdapter.configurePinnedHeader(mPinnedHeaderView, position);
                // The header is laid out again only when it has moved, which avoids redundant
                // layout passes.
                if (mPinnedHeaderView.getTop() != 0) {
                    mPinnedHeaderView.layout(0, 0, mPinnedHeaderViewWidth, mPinnedHeaderViewHeight);
                }
                mPinnedHeaderViewVisible = true;
                break;
            }

            // header pushed up by the first visible child
            case 2: {
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int headerBottom;
                    int bottom = firstView.getBottom();
                    int headerHeight = mPinnedHeaderView.getHeight();

                    // Example: a first-child bottom of 30 and a header height of 50 give -20, so
                    // the header spans -20 to 30 and its bottom tracks the child's bottom as the
                    // child scrolls off.
                    if (bottom < headerHeight) {
                        headerBottom = (bottom - headerHeight);
                    } else {
                        headerBottom = 0;
                    }

                    mAdapter.configurePinnedHeader(mPinnedHeaderView, position);
                    if (mPinnedHeaderView.getTop() != headerBottom) {
                        mPinnedHeaderView.layout(0, headerBottom, mPinnedHeaderViewWidth,
                                headerBottom + mPinnedHeaderViewHeight);
                    }
                    mPinnedHeaderViewVisible = true;
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children so it appears on top of them.
        super.dispatchDraw(canvas);
        if (mPinnedHeaderViewVisible) {
        	drawChild(canvas, mPinnedHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPinnedHeaderView != null) {
            mPinnedHeaderView.layout(0, 0, mPinnedHeaderViewWidth, mPinnedHeaderViewHeight);
            // This equals getFirstVisiblePosition() - getHeaderViewsCount(); with two list header
            // views and a first visible position of 3, the adapter row is 1.
            configureHeaderView(getFirstVisiblePosition() - 1
                    - (getHeaderViewsCount() - 1));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPinnedHeaderView != null) {
            measureChild(mPinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            mPinnedHeaderViewWidth = mPinnedHeaderView.getMeasuredWidth();
            mPinnedHeaderViewHeight = mPinnedHeaderView.getMeasuredHeight();
        }
        float usable = MeasureSpec.getSize(widthMeasureSpec) - mSideWidth;
        // Example: a width of 720, a side width of 50 and a column width of 50 give usable 670 and
        // 13 columns, because the int cast drops the fraction; a zero column width yields 0
        // instead of dividing.
        int columnNum = mColumnWidth == 0 ? 0 : (int) (usable / mColumnWidth);
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) ((HeaderViewListAdapter) getAdapter())
                .getWrappedAdapter();
        adapter.setColumnNum(columnNum);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = (PinnedHeaderAdapter) adapter;
    }
}
