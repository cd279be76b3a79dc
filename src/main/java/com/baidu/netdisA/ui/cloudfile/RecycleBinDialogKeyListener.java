/*
 * Consumes Back key events, both down and up, on the dialog it is attached to, so Back cannot
 * dismiss it. Every other key returns false and gets default handling.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RecycleBinDialogKeyListener implements DialogInterface.OnKeyListener {
    final RecycleBinImagePagerFooterFragment fragment;

    RecycleBinDialogKeyListener(RecycleBinImagePagerFooterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
