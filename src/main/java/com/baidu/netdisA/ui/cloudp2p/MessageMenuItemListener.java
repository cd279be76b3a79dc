/*
 * Routes a message's popup-menu choice for one list position to the activity: item id 2 downloads
 * the file, and any other id saves it.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PopupMenu;

class MessageMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final ConversationAdapter holder;
    final int position;

    MessageMenuItemListener(ConversationAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onItemClick(int itemId) {
        if (itemId == 2) {
            holder.activity.onClickDownload(position);
        } else {
            holder.activity.onClickSave(position);
        }
    }
}
