/*
 * Click listener that starts the activity's folder picker.
 */
package com.baidu.netdisA.backup.ui;

import android.view.View;

class PickFolderClickListener implements View.OnClickListener {

    final BackupFileListActivity activity;

    PickFolderClickListener(BackupFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickFolder();
    }

}
