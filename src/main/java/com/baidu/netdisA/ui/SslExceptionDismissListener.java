/*
 * Finishes the SSL exception dialog activity whenever its dialog is dismissed, however that
 * happens.
 */
package com.baidu.netdisA.ui;

import android.content.DialogInterface;

class SslExceptionDismissListener implements DialogInterface.OnDismissListener {

    private final SSLExceptionDialogActivity activity;

    SslExceptionDismissListener(final SSLExceptionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
