/*
 * Forwards a popup menu choice to the fragment. Along with the chosen itemId it passes the group
 * position, child position and task captured when the menu was built, so the fragment knows which
 * row the choice applies to.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.ui.widget.PopupMenu;

class TransferPopupMenuListener implements PopupMenu.OnMenuItemClickListener {

    final int groupPosition;
    final int childPosition;
    final BaseTransferTask item;
    final BaseTransferListFragment fragment;

    TransferPopupMenuListener(BaseTransferListFragment fragment, int groupPosition, int childPosition, BaseTransferTask item) {
        this.fragment = fragment;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.item = item;
    }

    @Override
    public void onItemClick(int itemId) {

        fragment.onPupupMenuItemClick(groupPosition, childPosition, itemId, item);
    }
}
