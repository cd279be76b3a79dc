/*
 * Handles the install-all button by comparing its current text with the restore-later string: a
 * match shows the install-all reminder and counts the click, any other text reloads the backup
 * list.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class InstallAllClickListener implements View.OnClickListener {

    final AppBackedUpListActivity activity;

    InstallAllClickListener(AppBackedUpListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The label serves as the button's state, so changing its text elsewhere changes what this
        // click does.
        if(TextUtils.equals(activity.mInstallAll.getText(), activity.getResources().getString(R.string.restore_later)))
        {
            activity.showInstallAllReminder();
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("backup_list_install_all_button_click");
        }
        else this.activity.getBackupList();
    }
}
