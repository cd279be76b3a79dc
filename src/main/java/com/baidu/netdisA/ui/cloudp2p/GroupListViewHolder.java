/*
 * Caches the avatar and name views of one group list row, together with the adapter passed in.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.TextView;

import com.baidu.netdisA.ui.widget.GroupImageView;

class GroupListViewHolder {
    GroupListViewHolder(GroupListAdapter adapter) {
        this.adapter = adapter;
    }

    final GroupListAdapter adapter;

    GroupImageView avatarView;
    TextView nameText;
}
