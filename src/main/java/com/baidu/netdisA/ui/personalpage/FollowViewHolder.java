/*
 * Caches the avatar, name, intro and follow button views of one follow list row, so that
 * FollowListAdapter.bindView can skip findViewById. newView fills the fields and sets the holder
 * as the row's tag.
 */
package com.baidu.netdisA.ui.personalpage;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.ProgressButton;

/**
 * 关注列表条目的视图持有类
 * 
 */
class FollowViewHolder {

    /**
     * 当前用户头像
     */
    ImageView avatar;

    /**
     * Binding View
     */
    TextView nameText;

    TextView introText;

    ProgressButton followButton;

    /**
     * 当前页面Activity对象
     */
    final FollowListActivity activity;

    FollowViewHolder(FollowListActivity activity) {
        this.activity = activity;
    }

}
