/*
 * Dismiss listener tied to the group tag presenter whose callback takes no action when the dialog
 * closes.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.content.DialogInterface;

class GroupTagDismissListener implements DialogInterface.OnDismissListener {
    final GroupTagOperationPresenter presenter;

    GroupTagDismissListener(GroupTagOperationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
