package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the progress dialog of FollowListTabActivity (creating a group, adding members) closes
 * the dialog; the request still runs and its answer finds no dialog to close.
 */
class FollowListLoadingKeyListener implements DialogInterface.OnKeyListener {

    final FollowListTabActivity activity;

    FollowListLoadingKeyListener(FollowListTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return activity.dismissDialog();
        }
        return false;
    }
}
