/*
 * Click handler for a fans-list row's follow button. It keeps the row's owner uk, user uk and
 * cursor position from bind time, turns on the button's spinner, then asks the adapter to send the
 * follow request.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

class AddFollowClickListener implements View.OnClickListener {
    final FansListAdapter adapter;
    final String ownerUk;
    final int position;
    final ViewHolder viewHolder;
    final String uk;

    AddFollowClickListener(FansListAdapter adapter, ViewHolder viewHolder,
            String ownerUk, String uk, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.ownerUk = ownerUk;
        this.uk = uk;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        viewHolder.actionButton.startLoad();
        adapter.addFollow(ownerUk, uk, position);
    }
}
