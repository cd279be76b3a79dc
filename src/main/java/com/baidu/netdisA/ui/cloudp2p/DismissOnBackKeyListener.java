/*
 * Dialog key listener for the follow-list tab activity that asks the activity to dismiss its
 * dialog when the back key is pressed.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
    final FollowListTabActivity activity;

    DismissOnBackKeyListener(FollowListTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.dismissDialog();
        }
        // Returning false leaves the event unconsumed, so the dialog's normal back handling still
        // runs.
        return false;
    }
}
