/*
 * Persists a single stop flag in ConfigStore and, whenever that flag changes, pauses or restarts
 * the app's transfer and backup work. stopBackup and startBackup both read the flag through
 * isBackupStopped first, so calling either one twice in a row does nothing the second time. The
 * flag is written and committed before any task manager is touched, so code reading
 * isBackupStopped sees the new state while the pausing or starting is still under way.
 */
package com.baidu.netdisA.p2pshare;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.UploadTaskManager;

/**
 * 备份任务和上传下载任务的开关
 * 
 */
public final class BackupTaskToggle {

    /**
     * 暂停所有备份和上传下载任务
     */
    public static void stopBackup() {
        // Only acts when the flag is currently false; the stored flag is the sole record of the
        // toggle state, and nothing is kept in memory.
        if (!isBackupStopped()) {
            ConfigStore.getInstance().putBoolean("key_stop_bakeuptask_toggle", true);
            ConfigStore.getInstance().commit();
            // 暂停上传下载
            String bduss = AccountUtils.getInstance().getBduss();
            // Both transfer managers are built fresh for the logged-in account's bduss and uid; no
            // manager instance is cached between calls.
            String uid = AccountUtils.getInstance().getUid();
            DownloadTaskManager downloadManager = new DownloadTaskManager(bduss, uid);
            downloadManager.pauseAllTasks();
            UploadTaskManager uploadManager = new UploadTaskManager(bduss, uid);
            uploadManager.pauseAllUploadTasks();

            // 暂停相册备份
            AlbumBackupController.cancelBackupIfAllowed(false);
            // Album backup is cancelled once with each boolean value, so both variants are
            // covered.
            AlbumBackupController.cancelBackupIfAllowed(true);
            // 暂停文件备份
            BackupServiceHelper.cancelBackup();
            // 暂停短信备份和同步
            SmsTaskManger.getInstance().resumeTask();
            PimSyncManager.getInstance().cancelSync(8);
        }
    }

    /**
     * 启动开关
     */
    public static void startBackup() {
        // Mirrors stopBackup: runs only while the flag is true, then clears it and commits before
        // restarting any work.
        if (isBackupStopped()) {
            ConfigStore.getInstance().putBoolean("key_stop_bakeuptask_toggle", false);
            ConfigStore.getInstance().commit();

            // 处理上传下载任务
            String bduss = AccountUtils.getInstance().getBduss();
            String uid = AccountUtils.getInstance().getUid();
            DownloadTaskManager downloadManager = new DownloadTaskManager(bduss, uid);
            // Pending download and upload tasks are cleared here, not resumed, before the backups
            // are started again.
            downloadManager.clearAllTasks();
            UploadTaskManager uploadManager = new UploadTaskManager(bduss, uid);
            uploadManager.clearTasks();

            // 启动相册备份
            AlbumBackupController.startBackupIfAllowed(false);
            AlbumBackupController.startBackupIfAllowed(true);
            // 启动文件备份
            BackupServiceHelper.startObserver();
            // 启动短信备份
            SmsTaskManger.getInstance().startAutoBackup();
        }
    }

    /**
     * @return true if already stop.
     */
    public static boolean isBackupStopped() {
        // Defaults to false, so when no key has been stored yet, backups count as running.
        return ConfigStore.getInstance().getBoolean("key_stop_bakeuptask_toggle", false);
    }
}
