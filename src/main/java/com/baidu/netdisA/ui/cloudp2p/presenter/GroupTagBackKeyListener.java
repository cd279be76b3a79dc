/*
 * Back-key hook for a dialog that closes the group tag presenter's loading dialog.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.content.DialogInterface;
import android.view.KeyEvent;

class GroupTagBackKeyListener implements DialogInterface.OnKeyListener {
    final GroupTagOperationPresenter presenter;

    GroupTagBackKeyListener(GroupTagOperationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.dismissLoadingDialog();
            // Returning false leaves the event unconsumed, so the dialog's own back handling still
            // runs after the loading dialog is dismissed.
            return false;
        }
        return false;
    }
}
