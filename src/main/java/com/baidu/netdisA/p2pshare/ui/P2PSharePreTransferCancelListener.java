/*
 * Cancel button handler for the pre-transfer device dialog. It dismisses the dialog and never
 * calls onDevicesSelected, so no transfer starts.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;

class P2PSharePreTransferCancelListener implements View.OnClickListener {
    final P2PSharePreTransferDialog dialog;

    P2PSharePreTransferCancelListener(P2PSharePreTransferDialog pDialog) {
        this.dialog = pDialog;
    }
    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (this.dialog.mOnButtonClickListener != null) {
            P2PSharePreTransferDialog.OnButtonClickListener listener = this.dialog.mOnButtonClickListener;
        }
    }
}
