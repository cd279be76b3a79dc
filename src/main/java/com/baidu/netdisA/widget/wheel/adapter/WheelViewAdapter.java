package com.baidu.netdisA.widget.wheel.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * The view of item index; convertView is a view this adapter made before, or null.
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
