/*
 * Hides the progress screen when OK is pressed. It finishes the activity and posts a progress
 * notification carrying the last known percentage and the task type, then counts the event. Cancel
 * does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.util.NotificationHelper;

class ProgressDialogListener implements DialogCtrListener {
    final FileManagerProgressActivity activity;

    ProgressDialogListener(FileManagerProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        this.activity.finish();

        String slogan;
        // Only type 0 uses the copying text. Every other task type gets the unzipping text.
        if (activity.mTaskType == 0) {
            slogan = activity.getString(R.string.manager_copying);
        } else {
            slogan = activity.getString(R.string.manager_unzipping);
        }

        NotificationHelper.showFileProgressNotification(this.activity, slogan,
                this.activity.mProgress, this.activity.mTaskType);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("hide_filemanager_progress_dlg");
    }
}
