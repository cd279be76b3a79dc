/*
 * Handles the backup-failed confirm dialog: OK opens the screen about apps or data that cannot be
 * backed up and counts the click, while cancel adds no action of its own.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.content.Intent;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class AppBackupFailedDialogListener implements DialogCtrListener {

    final AppBackupActivity activity;

    AppBackupFailedDialogListener(AppBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        activity.startActivity(new Intent(activity, AppOrDataCannotBackupActivity.class));
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("appbackup_failed_dlg_button_click");
    }
}
