/*
 * Caches the views of one group row; the fields start null, and the byte constructor ignores its
 * argument and calls the private one.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 群组视图
 */
class GroupViewHolder {

    TextView nameView;
    ImageView avatarView;
    ImageView arrowView;
    TextView timeView;
    TextView countView;
    View dividerView;

    private GroupViewHolder() {
    }

    GroupViewHolder(byte ignored) {
        this();
    }
}
