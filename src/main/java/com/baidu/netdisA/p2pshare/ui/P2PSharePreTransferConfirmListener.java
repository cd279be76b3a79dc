/*
 * Confirm button handler for the pre-transfer dialog. It dismisses the dialog and, when a listener
 * is set, counts a statistics event and hands the selected devices to onDevicesSelected.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class P2PSharePreTransferConfirmListener implements View.OnClickListener {

    final P2PSharePreTransferDialog dialog;

    P2PSharePreTransferConfirmListener(P2PSharePreTransferDialog pDialog) {
        this.dialog = pDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();

        if (this.dialog.mOnButtonClickListener != null) {
            // Two separate event keys distinguish selecting every listed device from selecting
            // only some of them.
            if (this.dialog.mSelectedDevices.size() == this.dialog.mDevices.size()) {
                NetdiskStatisticsLog.updateCount("MTJ_6_2_0_027");
            } else {
                NetdiskStatisticsLog.updateCount("MTJ_6_2_0_028");
            }
            this.dialog.mOnButtonClickListener.onDevicesSelected(this.dialog.mSelectedDevices);
        }
    }
}
