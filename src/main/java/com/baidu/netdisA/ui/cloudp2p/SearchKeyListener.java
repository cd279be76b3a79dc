package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the search progress dialog closes it; the answer of the running search then finds no
 * dialog to close and is still shown.
 */
class SearchKeyListener implements DialogInterface.OnKeyListener {
    final AddFollowActivity activity;

    SearchKeyListener(AddFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return activity.dismissDialog();
        }
        return false;
    }
}
