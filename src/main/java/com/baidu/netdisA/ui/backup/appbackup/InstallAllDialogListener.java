/*
 * Listener for the install-all confirmation dialog: both buttons dismiss the dialog, and OK then
 * starts installing all apps and counts the confirmation.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.app.Dialog;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class InstallAllDialogListener implements DialogCtrListener {

    final AppBackedUpListActivity activity;
    final Dialog dialog;

    InstallAllDialogListener(AppBackedUpListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancelBtnClick() {
        this.dialog.dismiss();
    }

    @Override
    public void onOkBtnClick() {
        // Dismissed before installAllApp so the dialog is gone before the install work begins.
        this.dialog.dismiss();
        activity.installAllApp();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("backup_list_ensure_install_all");
    }
}
