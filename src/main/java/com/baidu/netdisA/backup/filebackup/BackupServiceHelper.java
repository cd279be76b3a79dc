/*
 * Sends commands to BackupService by starting it with an intent whose extra_backup_type is 3 and
 * whose action names the command. Every command except startService, startBackup and stopService
 * is sent only when the file_auto_backup setting is true, which defaults to false when unset.
 * startService sends no action, and cancelBackup sends cancel_backup followed by stop_service.
 */
package com.baidu.netdisA.backup.filebackup;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class BackupServiceHelper {

    public synchronized static void startService() {
        Context context = BaseApplication.getAppContext();
        Intent intent = createIntent();
        // Sends the intent with no action set, so the service gets only the backup-type extra.
        context.startService(intent);
    }

    /**
     * 只启动监听
     */
    public static void startObserver() {
        if (PersonalConfigStore.getInstance().getBoolean(
                "file_auto_backup", false)) {
            Context context = BaseApplication.getAppContext();
            Intent intent = createIntent().setAction(
                    "start_observer");
            context.startService(intent);
        }
    }

    public static void cancelBackup() {
        if (PersonalConfigStore.getInstance().getBoolean(
                "file_auto_backup", false)) {
            Context context = BaseApplication.getAppContext();
            Intent intent = createIntent().setAction(
                    "cancel_backup");
            context.startService(intent);
            // Issued right after cancel_backup, so the service receives the two commands in that
            // order.
            stopService();
        }
    }

    public static void startBackupIfEnabled() {
        if (PersonalConfigStore.getInstance().getBoolean(
                "file_auto_backup", false)) {
            startBackup();
        }
    }

    /**
     * Unlike startBackupIfEnabled, this sends start_backup regardless of the file_auto_backup
     * setting.
     */
    public static void startBackup() {
        Context context = BaseApplication.getAppContext();
        Intent intent = createIntent().setAction(
                "start_backup");
        context.startService(intent);
    }

    public static void updateObserver() {
        if (PersonalConfigStore.getInstance().getBoolean(
                "file_auto_backup", false)) {
            Context context = BaseApplication.getAppContext();
            Intent intent = createIntent().setAction(
                    "update_observer");
            context.startService(intent);
        }
    }

    public static void restartBackup() {
        if (PersonalConfigStore.getInstance().getBoolean(
                "file_auto_backup", false)) {
            Context context = BaseApplication.getAppContext();
            Intent intent = createIntent().setAction(
                    "restart_backup");
            context.startService(intent);
        }
    }

    /**
     * 停止本地文件备份服务
     */
    public static void stopService() {
        // Not gated on the setting, so it also runs when called from cancelBackup.
        Context context = BaseApplication.getAppContext();
        Intent intent = createIntent().setAction(
                "stop_service");
        context.startService(intent);
    }

    /**
     * Every command shares this target and the backup-type extra 3; callers add the action.
     */
    private static Intent createIntent() {
        return new Intent(BaseApplication.getAppContext(), BackupService.class)
                .putExtra("extra_backup_type",
                        3);
    }

}
