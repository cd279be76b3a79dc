/*
 * Handles a tap on a hot user row's following button. It shows the button's spinner at once, then
 * passes the category, uk and cursor position captured at bind time to
 * HotUserAdapter.removeFollow, which logs the click, records the loading state and sends the
 * unfollow request.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

/**
 * 取消关注按钮的点击事件监听类
 */
class HotUserUnfollowClickListener implements View.OnClickListener {

    /**
     * 热点用户Adapter
     */
    final HotUserAdapter adapter;
    /**
     * 视图虚拟类
     */
    final HotUserViewHolder holder;
    /**
     * 用户分类
     */
    final int category;
    /**
     * 关注热点用户的UK
     */
    final String uk;
    /**
     * 关注的Position
     */
    final int position;

    HotUserUnfollowClickListener(HotUserAdapter adapter, HotUserViewHolder holder, int category, String uk, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.category = category;
        this.uk = uk;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.followButton.startLoad();
        adapter.removeFollow(category, uk, position);
    }

}
