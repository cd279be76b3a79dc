/*
 * Clears the static VerifyCodeDialog.sDialog reference when a dialog using this listener is
 * dismissed.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;

final class VerifyCodeDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        VerifyCodeDialog.sDialog = null;
    }
}
