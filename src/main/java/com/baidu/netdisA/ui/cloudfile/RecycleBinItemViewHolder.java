/*
 * Holds the widgets of one recycle-bin list row; it has no logic, so whatever builds a row must
 * set each field before it is read.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.CheckableItemLayout;

class RecycleBinItemViewHolder {
    TextView nameText;
    TextView statusText;
    TextView sizeText;
    TextView timeText;
    ImageView thumbnail;
    ImageButton menuButton;
    CheckableItemLayout itemLayout;
}
