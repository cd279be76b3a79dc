/*
 * Key listener for the fragment's progress dialog that dismisses it on back.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProcessDialogKeyListener implements DialogInterface.OnKeyListener {
    final AllShareFileListFragment fragment;

    ProcessDialogKeyListener(AllShareFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.dismissProcessDialog();
        }
        // Returning false leaves every key unconsumed, so the dialog's own handling of back and
        // other keys still runs.
        return false;
    }
}
