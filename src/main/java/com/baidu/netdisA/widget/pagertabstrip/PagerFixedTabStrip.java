/*
 * Horizontal LinearLayout holding one equal-width tab per adapter page, rebuilt by
 * notifyDataSetChanged. It registers itself as the pager's page-change listener and tracks
 * mCurrentPosition and mCurrentOffset from the pager's callbacks. From these, onDraw slides an
 * indicator bar between the current tab and the next one. Every callback is passed on to a
 * listener set with setOnPageChangeListener. Tabs appear only after setViewPager, and because that
 * takes the pager's single listener slot, other code should listen through this strip.
 */
package com.baidu.netdisA.widget.pagertabstrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;

/**
 * Tabs of equal width for the pages of a ViewPager, with an indicator line under the selected
 * one that follows the pager's scrolling. A tab shows the adapter's PagerTabProvider view, or
 * else the page title. Tapping a tab tells the OnTabClickListener and selects its page.
 */
public class PagerFixedTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    private int mTabPadding;
    private int mTabTextAppearance;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private OnTabClickListener mTabClickListener;
    private int mCurrentPosition;
    private float mCurrentOffset;

    public PagerFixedTabStrip(Context context) {
        this(context, null);
    }

    public PagerFixedTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so without this the indicator would never be
        // drawn.
        setWillNotDraw(false);
        // Defaults are density-independent: a 2 dp indicator and 8 dp tab padding, e.g. 6 and 24
        // pixels at density 3.
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerTabStrip);
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerTabStrip_indicator_height, (int) (2 * density));
        mIndicatorPaint.setColor(a.getColor(R.styleable.PagerTabStrip_indicator_color, Color.rgb(0x3b, 0x7d, 0xdd)));
        mTabPadding = a.getDimensionPixelSize(R.styleable.PagerTabStrip_tab_padding, (int) (8 * density));
        // 0 means generated title tabs get no text appearance.
        mTabTextAppearance = a.getResourceId(R.styleable.PagerTabStrip_tab_textAppearance, 0);
        a.recycle();
    }

    /**
     * Builds the tabs for pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        // Replaces any listener already set on the pager; the one set through this strip receives
        // the forwarded callbacks.
        pager.setOnPageChangeListener(this);
        // Read before the tabs are built, so the right tab is marked selected.
        mCurrentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * The listener the pager's page changes are passed on to.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }

    /**
     * Shows position as the selected tab and moves the pager there.
     */
    public void initTabPosition(int position) {
        mCurrentPosition = position;
        // Offset cleared so the indicator sits fully under position until the pager next scrolls.
        mCurrentOffset = 0;
        if (mViewPager != null) {
            // false jumps straight to the page without a scroll animation.
            mViewPager.setCurrentItem(position, false);
        }
        updateSelection();
        invalidate();
    }

    /**
     * Makes the tabs again, e.g. after the adapter's pages changed.
     */
    public void notifyDataSetChanged() {
        // Old tabs are dropped first, so with no pager or adapter the strip ends up empty.
        removeAllViews();
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null view from a PagerTabProvider falls back to a title TextView for that page.
            View tab = adapter instanceof PagerTabProvider ? ((PagerTabProvider) adapter).getTabView(i) : null;
            if (tab == null) {
                TextView text = new TextView(getContext());
                if (mTabTextAppearance != 0) {
                    text.setTextAppearance(getContext(), mTabTextAppearance);
                }
                text.setGravity(Gravity.CENTER);
                text.setText(adapter.getPageTitle(i));
                tab = text;
            }
            tab.setPadding(mTabPadding, mTabPadding, mTabPadding, mTabPadding);
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab click listener is told before the pager changes page.
                    if (mTabClickListener != null) {
                        mTabClickListener.onClick(v, position);
                    }
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share, e.g. 3 tabs in 360 px are 120
            // px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // If mCurrentPosition is beyond the new tab count, no tab is selected and onDraw draws no
        // indicator.
        updateSelection();
    }

    int getCurrentPosition() {
        return mCurrentPosition;
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == mCurrentPosition);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The position can outrun the children after tabs were rebuilt with fewer pages; drawing
        // is skipped then.
        if (getChildCount() == 0 || mCurrentPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves toward the next tab while scrolling. Example: current tab 0..100, next 100..200
        // and offset 0.25 give an indicator from 25 to 125.
        if (mCurrentOffset > 0 && mCurrentPosition + 1 < getChildCount()) {
            View next = getChildAt(mCurrentPosition + 1);
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // Drawn along the bottom edge, mIndicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the indicator moves here; the tabs' selected state changes in onPageSelected.
        mCurrentPosition = position;
        mCurrentOffset = positionOffset;
        invalidate();
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mCurrentOffset = 0;
        updateSelection();
        invalidate();
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
