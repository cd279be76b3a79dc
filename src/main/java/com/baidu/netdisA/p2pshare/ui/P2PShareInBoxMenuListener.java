/*
 * Popup item listener that captures a row's position, type and transfer record when the menu is
 * built, then forwards them with the chosen item id to the fragment's onPopupItemClick.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.ui.widget.PopupMenu;

class P2PShareInBoxMenuListener implements PopupMenu.OnMenuItemClickListener {

    final P2PShareInBoxFragment fragment;
    final int position;
    final int type;
    final BaseTransferTask item;

    P2PShareInBoxMenuListener(P2PShareInBoxFragment fragment,
                              int position, int type, BaseTransferTask item) {
        this.fragment = fragment;
        this.position = position;
        this.type = type;
        this.item = item;
    }

    @Override
    public void onItemClick(int item) {
        this.fragment.onPopupItemClick(this.position, this.type, this.item, item);
    }
}
