/*
 * Holds the views of one file row (layout, icon, title, size, date and more button) so they can be
 * reused when rows are recycled.
 */
package com.baidu.netdisA.ui.open;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.CheckableItemLayout;

class ItemViewHolder {

    CheckableItemLayout itemLayout;
    ImageView iconView;
    TextView titleView;
    TextView sizeView;
    TextView dateView;
    ImageButton moreButton;
}
