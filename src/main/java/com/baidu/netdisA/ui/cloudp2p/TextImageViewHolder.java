/*
 * Caches the icon, title and subtitle views of one row; the byte constructor ignores its argument
 * and calls the private one.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 文本图片视图
 */
class TextImageViewHolder {

    ImageView iconView;
    TextView titleView;
    TextView subtitleView;

    private TextImageViewHolder() {
        super();
    }

    TextImageViewHolder(byte ignored) {
        this();
    }
}
