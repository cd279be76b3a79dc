/*
 * Puts a PagerFixedTabStrip inside a HorizontalScrollView so that a row of tabs wider than the
 * view can scroll sideways. setViewPager hands the pager to the inner strip and registers this
 * view as the strip's page-change listener. Each of the three callbacks is then passed on to the
 * listener given through setOnPageChangeListener, when one is set. A page selection also smoothly
 * scrolls so that the selected tab sits in the middle.
 */
package com.baidu.netdisA.widget.pagertabstrip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Tabs for the pages of a ViewPager that may be wider than the screen: a PagerFixedTabStrip in
 * a horizontal scroll view that keeps the selected tab in sight.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Built once in the constructor; setViewPager, tab clicks and notifyDataSetChanged are all
     * delegated to it.
     */
    private final PagerFixedTabStrip mTabsContainer;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With fillViewport the strip is stretched to at least this view's width when its tabs are
        // narrower, while WRAP_CONTENT below lets it grow wider and scroll.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new PagerFixedTabStrip(context, attrs);
        // The strip is built from the same attrs, so it would read the same android:id; clearing
        // it keeps two views from sharing that id.
        mTabsContainer.setId(View.NO_ID);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mTabsContainer.setViewPager(pager);
        mTabsContainer.setOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mTabsContainer.setOnTabClickListener(listener);
    }

    public void notifyDataSetChanged() {
        mTabsContainer.notifyDataSetChanged();
    }

    private void scrollToTab(int position) {
        // Positions at or past the number of tab views are ignored, so a page with no tab yet does
        // not scroll.
        if (position < mTabsContainer.getChildCount()) {
            View tab = mTabsContainer.getChildAt(position);
            // Centres the tab: with a 400 px view and a 100 px tab at left 600, the target is 600
            // - (400 - 100) / 2 = 450, putting the tab at 150..250 on screen.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The scroll comes before the outside listener is told.
        scrollToTab(position);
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
