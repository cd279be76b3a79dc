/*
 * Handles the transfer list's popup menu. Item 0 passes the fragment's pause-all flag to
 * onMenuClick, and item 2 switches the current task list into selection mode.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.ui.widget.PopupMenu;

class TransferPopupMenuListener implements PopupMenu.OnMenuItemClickListener {

    final TransferListFragment fragment;

    TransferPopupMenuListener(TransferListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemClick(int id) {
        if (id == 0) {
            fragment.onMenuClick(fragment.mIsPauseAllMode);
        } else if (id == 2) {
            // An empty list does not enter edit mode. Otherwise the title bar starts at 0 of the
            // total child count, and the fragment is told the count is 0.
            if (!fragment.getCurrentShowTaskAdapter().isEmpty()) {
                fragment.showEditToolsBox();
                fragment.getCurrentShowTaskAdapter().setSelectMode(true);
                fragment.mTitleBar.setSelectedNum(0, fragment.getCurrentShowTaskAdapter().getTotalChildCount());
                fragment.mTitleBar.switchToEditMode();
                fragment.onSelectCountChange(0);
            }
        }

    }

}
