/*
 * Ties the activity to a dialog: however the dialog is dismissed, the unzip dialog activity
 * finishes.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    final UnzipShowDialogActivity activity;

    DismissFinishListener(UnzipShowDialogActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
