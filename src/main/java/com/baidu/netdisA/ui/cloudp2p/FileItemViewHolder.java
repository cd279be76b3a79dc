/*
 * Holds the child views of one file row. It has no behaviour, and its fields stay null until the
 * code that builds the row assigns them.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.MultiImageView;

class FileItemViewHolder {
    ImageView iconView;
    TextView nameView;
    TextView timeView;
    MultiImageView avatarsView;
    TextView contentView;
    CheckableItemLayout itemLayout;
    TextView draftView;
    ImageButton moreButton;
}
