/*
 * Opens the screen about apps or data that cannot be backed up when the description on the backup
 * screen is tapped, and counts the tap under its own statistics key, separate from the failed
 * dialog's.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class CannotBackupDescClickListener implements View.OnClickListener {

    final AppBackupActivity activity;

    CannotBackupDescClickListener(AppBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, AppOrDataCannotBackupActivity.class));
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("appbackup_failed_desc_click");
    }
}
