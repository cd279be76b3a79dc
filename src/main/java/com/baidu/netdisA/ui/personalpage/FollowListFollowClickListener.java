/*
 * Handles a tap on a follow list row's follow button. It shows the button's spinner at once, then
 * passes the ids and cursor position captured at bind time to FollowListAdapter.addFollow, which
 * records the loading state and sends the request.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

/**
 * 关注按钮点击事件处理类
 * 
 */
class FollowListFollowClickListener implements View.OnClickListener {
    /**
     * 关注列表Adapter对象
     */
    final FollowListAdapter adapter;
    /**
     * 视图虚拟类对象
     */
    final FollowViewHolder holder;
    /**
     * 关注的uid
     */
    final String followId;
    /**
     * 关注的uk
     */
    final String uk;
    /**
     * 关注的Position
     */
    final int position;

    FollowListFollowClickListener(FollowListAdapter adapter, FollowViewHolder holder,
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
        adapter.addFollow(followId, uk, position);
    }

}
