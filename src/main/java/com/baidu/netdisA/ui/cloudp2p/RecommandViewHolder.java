/*
 * Groups the views of one recommended-person row with its adapter; the view fields are assigned
 * from outside this class.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 推荐关注列表Holder
 */
class RecommandViewHolder {

    final RecommandAdapter adapter;
    ImageView avatarView;
    TextView nameText;
    TextView tagText;
    TextView infoText;
    Button addButton;

    private RecommandViewHolder(RecommandAdapter productAdapter) {
        adapter = productAdapter;
    }

    /**
     * The byte argument is not read; this only delegates.
     */
    RecommandViewHolder(RecommandAdapter productAdapter, byte b) {
        this(productAdapter);
    }
}
