/*
 * Dismisses the loading dialog and finishes the fragment's activity when back is pressed while the
 * dialog shows.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoadingDialogKeyListener implements DialogInterface.OnKeyListener {

    final MboxSingleFileFragment fragment;

    LoadingDialogKeyListener(MboxSingleFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key down and key up both have repeat count 0, so the isShowing check lets only the first
        // of them finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && fragment.mLoadingDialog.isShowing()) {
            fragment.mLoadingDialog.dismiss();
            fragment.getActivity().finish();
        }
        // Returning false leaves the dialog's own key handling in effect.
        return false;
    }
}
