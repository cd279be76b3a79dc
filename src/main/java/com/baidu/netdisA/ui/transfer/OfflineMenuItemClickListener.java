/*
 * Handles the offline list's popup menu. Item 4 opens a confirm dialog built from the offline
 * dialog strings and attaches an OfflineClearDialogListener, whose OK answer reaches the presenter
 * through this listener's fragment.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.PopupMenu;

class OfflineMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final OfflineListFragment fragment;

    OfflineMenuItemClickListener(OfflineListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemClick(int id) {
        switch (id) {
            case 4:
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.createConfirmDialogFromRes(fragment.getActivity(), R.string.offline_dialog_title,
                        R.string.offline_dialog_msg, R.string.offline_dialog_btn_cancel, R.string.offline_dialog_btn_ok);
                dialogHelper.setListener(new OfflineClearDialogListener(this));
                break;

            // Any other item id is ignored.
            default:
                break;
        }
    }
}
