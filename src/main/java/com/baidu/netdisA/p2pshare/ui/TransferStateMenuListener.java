/*
 * Applies a choice from the transfer-state popup menu. The chosen position becomes the state tab's
 * text and is passed as the transfer type to the current page, which is cast to
 * BaseTransferListFragment.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.ui.widget.PopupMenu;

class TransferStateMenuListener implements PopupMenu.OnMenuItemClickListener {
    final P2PShareTransferListActivity activity;

    TransferStateMenuListener(P2PShareTransferListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        activity.setTransferStateTabText(position);
        BaseTransferListFragment baseTransferListFragment = (BaseTransferListFragment) activity.getCurrentFragment();
        baseTransferListFragment.switchTransferType(position);
    }
}
