/*
 * Lets the Back key dismiss UserInfoActivity's progress dialog.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {

    final UserInfoActivity activity;

    ProgressDialogKeyListener(UserInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.dismissProgressDialog();
        }
        // Returning false leaves the key event unconsumed, so the dialog's own Back handling still
        // runs after the dismissal.
        return false;
    }
}
