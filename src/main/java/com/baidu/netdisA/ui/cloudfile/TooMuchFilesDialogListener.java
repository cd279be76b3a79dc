/*
 * Handles the too-many-files dialog. OK reports a logout event, cancels the sync with code 7, and
 * then exits the app through AccountSwitcher from the receiver's activity. Cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class TooMuchFilesDialogListener implements DialogCtrListener {
    final TooMuchFilesReceiver receiver;

    TooMuchFilesDialogListener(TooMuchFilesReceiver tooMuchFilesReceiver) {
        this.receiver = tooMuchFilesReceiver;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        ActivationStats.reportLogoutEvent();
        PimSyncManager.getInstance().cancelSync(7);
        AccountSwitcher.exitApp(this.receiver.activity, true, 0);
    }
}
