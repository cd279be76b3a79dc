/*
 * Handles a tap on a hot user row's follow button. It shows the button's spinner at once, then
 * passes the category, uk and cursor position captured at bind time to HotUserAdapter.addFollow,
 * which logs the click, records the loading state and sends the request.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

/**
 * 热点用户关注按钮事件监听处理类
 */
class HotUserFollowClickListener implements View.OnClickListener {
    /**
     * 热点用户Adapter
     */
    final HotUserAdapter adapter;

    /**
     * 视图虚拟类Holder
     */
    final HotUserViewHolder holder;
    /**
     * 用户分类
     */
    final int category;
    /**
     * 热点用户的UK
     */
    final String uk;
    /**
     * 关注所在的Positon
     */
    final int position;

    HotUserFollowClickListener(HotUserAdapter adapter, HotUserViewHolder holder, int category, String uk, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.category = category;
        this.uk = uk;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.followButton.startLoad();
        adapter.addFollow(category, uk, position);
    }

}
