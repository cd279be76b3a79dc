/*
 * Holds one fans-list row's child views. FansListAdapter.newView fills it, and bindView reads it
 * back from the view tag and passes it to the follow click listeners.
 */
package com.baidu.netdisA.ui.personalpage;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.ProgressButton;

class ViewHolder {

    ImageView avatarView;
    TextView nameView;
    TextView introView;
    ProgressButton actionButton;
    final FansListActivity activity;

    ViewHolder(FansListActivity fansListActivity) {
        this.activity = fansListActivity;
    }
}
