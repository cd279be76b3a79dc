/*
 * Click listener that deletes the list activity's currently selected paths.
 */
package com.baidu.netdisA.backup.ui;

import android.view.View;

class DeleteSelectClickListener implements View.OnClickListener {

    final BackupFileListActivity activity;

    DeleteSelectClickListener(BackupFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteSelectPaths();
    }

}
