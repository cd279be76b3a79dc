/*
 * Caches the child views of one conversation row. It is created in newView and read back from the
 * row's tag in bindView.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.GroupImageView;

/**
 * 会话条目View持有者
 */
class ConversationListViewHolder {

    TextView contentView;
    TextView timeView;
    TextView nameView;
    GroupImageView avatarView;
    ImageView statusIcon;
    TextView draftView;
}
