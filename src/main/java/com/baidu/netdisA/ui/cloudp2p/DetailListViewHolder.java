/*
 * Holds the thumbnail, name, time, size, checkbox and more-button views of one row in the message
 * detail file list, plus the adapter that owns it.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表视图
 */
class DetailListViewHolder {
    ImageView thumbnail;
    TextView nameText;
    TextView timeText;
    TextView sizeText;
    CheckBox checkBox;
    ImageButton moreButton;
    final MboxDetailListAdapter adapter;

    private DetailListViewHolder(MboxDetailListAdapter mboxDetailListAdapter) {
        this.adapter = mboxDetailListAdapter;
    }

    /**
     * Ignores its byte argument and delegates to the private constructor.
     */
    DetailListViewHolder(MboxDetailListAdapter mboxDetailListAdapter, byte unused) {
        this(mboxDetailListAdapter);
    }

}
