package com.baidu.netdisA.ui;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.netdisA.backup.appbackup.download.ApkBackupTaskManager;
import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.UploadTaskManager;

/**
 * Handles taps on the download-on-wifi-only checkbox. Checking it applies the setting at once and
 * tells the flow alert manager; unchecking adds up the work that could run on mobile data and
 * leaves the choice to the flow alert manager.
 */
class DownloadSwitchClickListener implements View.OnClickListener {

    private final SettingsActivity activity;

    DownloadSwitchClickListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be the CheckBox; by the time onClick runs, its checked state
        // already holds the new value.
        CheckBox box = (CheckBox) v;
        boolean isChecked = box.isChecked();

        if (isChecked) {
            DownloadWifiSettings.setDownloadOnWifiOnly(true);
            activity.mFlowAlertDialogManager.notifyStateChanged(true);
        } else {
            // Turning it off is not applied here. With active or pending tasks a dialog asks
            // first; without any the flow alert switches wifi-only off at once.
            DownloadTaskManager downloadTaskManager =
                    (DownloadTaskManager) activity.getService("download_service");
            UploadTaskManager uploadTaskManager =
                    (UploadTaskManager) activity.getService("upload_service");
            ApkBackupTaskManager apkBackupTaskManager =
                    (ApkBackupTaskManager) activity.getService("apk_backup_service");
            // Addition runs before the comparison, so the flag is true when the four counts sum
            // above zero; a single pending upload, 0 + 0 + 1 + 0, is enough.
            final boolean hasActiveTaskOrPendingTask = downloadTaskManager.countActiveTasks()
                    + uploadTaskManager.countActiveTasks()
                    + UploadManager.getInstance().getPendingCount()
                    + apkBackupTaskManager.countActive() > 0;
            activity.mFlowAlertDialogManager.showFlowAlert(
                    hasActiveTaskOrPendingTask, activity);
        }
    }
}
