/*
 * Reacts to primary and secondary storage changes by pausing or resuming transfers through the
 * non-Wi-Fi alert flow, then restarting or cancelling album and file backups. Both callbacks run
 * the same steps and test the same external storage state from Environment, whichever storage
 * changed. On mount, backups restart one second later through BackupRefreshTask. When storage is
 * lost, they restart at once if any storage remains and are cancelled otherwise.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;
import com.baidu.netdisA.kernel.device.monitor.StorageStatusMonitor;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

class StorageStateListener implements StorageStatusMonitor.StateChangeListener {
    
    StorageStateListener(TaskActivityChecker checker, TransferTaskController controller, Context context) {
        flowChecker = checker;
        alertCallback = controller;
        this.context = context;
    }
    private final TransferTaskController alertCallback;
    private final TaskActivityChecker flowChecker;
    private final Context context;

    @Override
    public void onPrimaryStorageChanged() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Transfers count as active if a download, upload, message upload or app download is
            // running, and this flag is passed to both alert checks.
            final boolean isDownloadTaskActive = flowChecker.isDownloadTaskActive();
            final boolean isUploadTaskActive = flowChecker.isUploadTaskActive();
            final boolean isMsgUploadActive = flowChecker.isMessageUploadTaskActive();
            final boolean isAppDownloadActive = flowChecker.isAppDownloadTaskActive();
            final boolean isTransferring = isDownloadTaskActive || isUploadTaskActive || isMsgUploadActive || isAppDownloadActive;
            // 判断用户是否选不在提醒
            if (FlowAlertDialogManager.getInstance().shouldShowAlert(isTransferring)) {
                // 弹出流量提醒对话框，如果有任务在传送，那么挂载点恢复时应该立刻暂停所有任务
                if (FlowAlertDialogManager.getInstance().showNonWifiAlert(isTransferring)) {
                    // Tasks are stopped only when showNonWifiAlert returns true; a false result
                    // leaves them running or paused as they were.
                    alertCallback.stopTasks();
                }
            } else {
                // 如果用户选择不在提示, 那么只要有SD卡就开始所有任务
                alertCallback.startTasks();
            }
            
            refreshBackupOnMount(true);
        } else {
            refreshBackupOnMount(false);
        }
    }

    @Override
    public void onSecondaryStorageChanged() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            final boolean isDownloadTaskActive = flowChecker.isDownloadTaskActive();
            final boolean isUploadTaskActive = flowChecker.isUploadTaskActive();
            final boolean isMsgUploadActive = flowChecker.isMessageUploadTaskActive();
            final boolean isAppDownloadActive = flowChecker.isAppDownloadTaskActive();
            final boolean isTransferring = isDownloadTaskActive || isUploadTaskActive || isMsgUploadActive || isAppDownloadActive;
            // 判断用户是否选不在提醒
            if (FlowAlertDialogManager.getInstance().shouldShowAlert(isTransferring)) {
                // 弹出流量提醒对话框，如果有任务在传送，那么挂载点恢复时应该立刻暂停所有任务
                if (FlowAlertDialogManager.getInstance().showNonWifiAlert(isTransferring)) {
                    alertCallback.stopTasks();
                }
            } else {
                // 如果用户选择不在提示, 那么只要有SD卡就开始所有任务
                alertCallback.startTasks();
            }
            refreshBackupOnMount(true);
        } else {
            refreshBackupOnMount(false);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread.
     */
    private void refreshBackupOnMount(boolean storageMounted) {
        if (storageMounted) { //挂载点恢复（或新创建），启动备份服务
            new Handler().postDelayed(new BackupRefreshTask(this), 1000); //延迟1s开始备份
        } else { //挂载点中断（或删除）
            DeviceFileCache deviceFileCache = DeviceFileCache.getInstance(context);
            // With storage still available, backups restart immediately, without the delay used on
            // mount; with none left, both album modes and file backup are cancelled.
            if (deviceFileCache.hasPrimaryStorage() || deviceFileCache.hasSecondaryStorage()) { //仍有存储可用，则继续备份
                AlbumBackupController.restartBackupIfAllowed(false);
                AlbumBackupController.restartBackupIfAllowed(true);
                BackupServiceHelper.restartBackup();
            } else {
                AlbumBackupController.cancelBackupIfAllowed(false);
                AlbumBackupController.cancelBackupIfAllowed(true);
                BackupServiceHelper.cancelBackup();
            }
        }
    }
}
