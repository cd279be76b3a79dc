/*
 * Shows the too-many-files dialog when the broadcast arrives, but only one at a time. The
 * DialogHelper is created lazily and kept on the activity. A new dialog is built only when none is
 * showing, so repeated broadcasts do not stack dialogs.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;

class TooMuchFilesReceiver extends BroadcastReceiver {
    final MyNetdiskActivity activity;

    TooMuchFilesReceiver(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.activity.mTooMuchFiles == null) {
            this.activity.mTooMuchFiles = new DialogHelper();
        }
        if (!this.activity.mTooMuchFiles.isDialogShowing()) {
            // The statistic is counted only when a dialog is actually created.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("diff_error_pcs_files");
            Dialog alertDialog = this.activity.mTooMuchFiles.createSimpleDialogFromRes(this.activity,
                    R.string.backup_too_much_files_tip, R.string.backup_too_much_files_slogan,
                    R.string.backup_too_much_files_remove);
            this.activity.mTooMuchFiles.setListener(new TooMuchFilesDialogListener(this));
            // Both settings block dismissal by outside touch and by Back, so the dialog closes
            // only through its buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
        }
    }
}
