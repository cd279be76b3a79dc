/*
 * Turns the range minValue..maxValue into wheel items, where index i stands for minValue + i. Item
 * views are inflated from the layout set by setTextViewResource, or are plain centred TextViews
 * when none is set. In either case the number is written into the first TextView found
 * depth-first.
 */
package com.baidu.netdisA.widget.wheel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers minValue..maxValue as wheel items. getItem(index) gives the number as text.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context mContext;
    private final int mMinValue;
    private final int mMaxValue;
    /**
     * 0 means no layout was set.
     */
    private int mItemResource;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        mContext = context;
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    /**
     * The layout of an item: a TextView, or a layout whose first TextView shows the number.
     */
    public void setTextViewResource(int itemResource) {
        mItemResource = itemResource;
    }

    @Override
    public int getItemsCount() {
        // min 5 and max 9 give 5 items; a max below min gives 0 rather than a negative count.
        return Math.max(0, mMaxValue - mMinValue + 1);
    }

    /**
     * The text of item index, or null outside the range.
     */
    public CharSequence getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // With min 5, index 2 gives "7".
        return String.valueOf(mMinValue + index);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Only a null convertView leads to a new view. A reused one is assumed to come from
            // this adapter and so to hold a TextView.
            view = mItemResource != 0 ? LayoutInflater.from(mContext).inflate(mItemResource, parent, false) : null;
            // An inflated layout without any TextView, or no layout at all (findTextView(null) is
            // null), is replaced by a plain TextView so that setText below has a target.
            if (findTextView(view) == null) {
                TextView text = new TextView(mContext);
                text.setGravity(Gravity.CENTER);
                view = text;
            }
        }
        findTextView(view).setText(getItem(index));
        return view;
    }

    private static TextView findTextView(View view) {
        // Searches depth-first in child order and returns the first TextView it meets; anything
        // that is not a TextView or a ViewGroup yields null.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
