/*
 * Dialog key listener for the group detail screen: a back key press asks the activity to dismiss
 * its dialog.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;
import android.view.KeyEvent;

class GroupDetailBackKeyListener implements DialogInterface.OnKeyListener {
    final GroupConversationDetailActivity activity;

    GroupDetailBackKeyListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.dismissDialog();
        }
        // Returning false lets the dialog handle the key normally afterwards. The event action is
        // not checked, so both the down and up events of a back press reach dismissDialog.
        return false;
    }
}
