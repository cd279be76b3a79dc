/*
 * A vertical picker that rebuilds its children on each change of adapter, cyclic flag or current
 * item, always laying out three equal slots with the current item in the middle. The middle view
 * is marked selected at full alpha and its neighbours are drawn at 0.4 alpha. On a non-cyclic
 * wheel, slots past either end get blank spacers, and a cyclic wheel wraps the indexes around.
 * Touch moves add up in mDragged, and each full slot height of drag moves the current item one
 * step through setCurrentItem, which refuses steps past the ends unless the wheel is cyclic.
 */
package com.baidu.netdisA.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.netdisA.widget.wheel.adapter.WheelViewAdapter;

/**
 * A picker that shows the current item between its neighbours; dragging up or down by an item's
 * height moves to the next or previous item. A cyclic wheel wraps around at both ends.
 */
public class WheelView extends LinearLayout {

    /**
     * The middle slot is VISIBLE_ITEMS / 2 = 1, which holds the current item.
     */
    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter mAdapter;
    private boolean mCyclic;
    private int mCurrentItem;
    /**
     * Y of the previous touch event, so each move adds only its own delta.
     */
    private float mLastY;
    /**
     * Drag not yet turned into steps; negative means the finger moved up.
     */
    private float mDragged;
    /**
     * One cached view per slot, handed back to the adapter as convertView on the next rebuild.
     */
    private final View[] mItemViews = new View[VISIBLE_ITEMS];

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // Cached views came from the old adapter, so they are dropped before the new one is asked
        // for any views.
        java.util.Arrays.fill(mItemViews, null);
        mCurrentItem = 0;
        updateItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        updateItems();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Selects index; out of range it wraps on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Brings any index into 0..count-1: with count 5, -1 gives ((-1 % 5) + 5) % 5 = 4 and
            // 7 gives 2.
            index = ((index % count) + count) % count;
        }
        mCurrentItem = index;
        updateItems();
    }

    private void updateItems() {
        // Every child is removed and re-added, even when the same cached views come back.
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            // Slot i shows current - 1 + i, so current 0 asks for -1, 0 and 1.
            int index = mCurrentItem - VISIBLE_ITEMS / 2 + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // A spacer keeps the current item in the middle slot when a neighbour does not
                // exist.
                View blank = new View(getContext());
                // Height 0 with weight 1 gives each of the three slots an equal share of the
                // height.
                addView(blank, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
                continue;
            }
            mItemViews[i] = mAdapter.getItem(index, mItemViews[i], this);
            mItemViews[i].setSelected(i == VISIBLE_ITEMS / 2);
            mItemViews[i].setAlpha(i == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
            addView(mItemViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragged = 0;
                // Keeps the parent from taking the gesture over, so vertical drags reach this
                // view.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragged += event.getY() - mLastY;
                mLastY = event.getY();
                // One slot is a third of the height; the floor of 1 keeps the loop finite when the
                // view has no height yet.
                float itemHeight = Math.max(1f, getHeight() / (float) VISIBLE_ITEMS);
                // With a height of 300 (slot 100), a drag of -250 steps forward twice and leaves
                // -50. The remainder shrinks even when setCurrentItem refuses a step at an end, so
                // the loop always ends.
                while (Math.abs(mDragged) >= itemHeight) {
                    // Dragging up shows the next item.
                    setCurrentItem(mCurrentItem + (mDragged < 0 ? 1 : -1));
                    mDragged += mDragged < 0 ? itemHeight : -itemHeight;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
