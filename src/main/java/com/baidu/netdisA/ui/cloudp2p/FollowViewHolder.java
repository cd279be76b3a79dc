/*
 * Caches the views of one follow list row; the byte constructor ignores its argument and calls the
 * private one.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FollowViewHolder {

    TextView titleView;
    ImageView iconView;
    TextView subtitleView;
    ImageView arrowView;
    View dividerView;

    private FollowViewHolder() {
    }

    FollowViewHolder(byte ignored) {
        this();
    }
}
