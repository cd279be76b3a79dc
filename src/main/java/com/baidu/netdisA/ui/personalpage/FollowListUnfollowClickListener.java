/*
 * Handles a tap on a follow list row's following button. It shows the button's spinner at once,
 * then passes the ids and cursor position captured at bind time to FollowListAdapter.removeFollow,
 * which records the loading state and sends the unfollow request.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

/**
 * 取消关注按钮的点击事件监听类
 * 
 */
class FollowListUnfollowClickListener implements View.OnClickListener {
    /**
     * 关注列表Adapter
     */
    final FollowListAdapter adapter;
    /**
     * 视图虚拟类对象
     */
    final FollowViewHolder holder;
    /**
     * 取消关注的用户Id
     */
    final String followId;
    /**
     * 取消关注的UK
     */
    final String uk;
    /**
     * 取消关注的Position
     */
    final int position;

    FollowListUnfollowClickListener(FollowListAdapter adapter, FollowViewHolder holder,
            String followId, String uk, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.followId = followId;
        this.uk = uk;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.followButton.startLoad();
        adapter.removeFollow(followId, uk, position);
    }

}
