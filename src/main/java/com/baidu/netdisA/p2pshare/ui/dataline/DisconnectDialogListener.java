/*
 * Backs the confirm-disconnect dialog on the share-file screen. OK counts a manual disconnect in
 * statistics and closes the activity, and Cancel only dismisses the dialog.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.DialogHelper;

class DisconnectDialogListener implements DialogCtrListener {

    final P2PShareDataLineShareFileActivity activity;

    final DialogHelper dialog;

    DisconnectDialogListener(P2PShareDataLineShareFileActivity activity,
            DialogHelper dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onOkBtnClick() {
        // The count is updated before finish(), so the manual disconnect is recorded even though
        // the screen then closes.
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "dataline_manual_disconnect_count");
        activity.finish();
    }

    @Override
    public void onCancelBtnClick() {
        dialog.dismissDialog();
    }

}
