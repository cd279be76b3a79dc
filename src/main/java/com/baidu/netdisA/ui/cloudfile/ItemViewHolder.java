/*
 * Plain holder of one list row's views: a checkable layout, an icon, title, subtitle and detail
 * text, and an action button; it has no behavior.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.CheckableItemLayout;

class ItemViewHolder {
    CheckableItemLayout checkableLayout;
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
    TextView detailView;
    ImageButton actionButton;
}
