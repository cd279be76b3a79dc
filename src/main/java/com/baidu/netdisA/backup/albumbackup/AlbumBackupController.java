/*
 * Turns the album backup settings into actions for the observers and for BackupService.
 * broadcastObserverState tells local receivers which media observers to keep. The start, cancel,
 * restart and stop senders all reach the service through buildBackupIntent. handleLocationMark
 * runs after a media change and either checks whether to show the backup notification or starts an
 * incremental photo or video run. Every method builds a new AutoBackupSettings, so each call reads
 * the current settings.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class AlbumBackupController {
    /**
     * Images need watching when photo backup is on, when location marking is not disabled, or when
     * the notification helper wants to show. If video backup is also on, the register broadcast
     * carries no extra and so covers both types. Otherwise extra 1 or 2 names one type, the same
     * numbers AlbumObserverManager uses. When nothing needs watching, the observers are
     * unregistered.
     */
    public static void broadcastObserverState() {
        boolean shouldObserveLocation = AlbumBackupNotificationHelper.shouldShowNotification();

        AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
        boolean isVideoAutoBackup = autoBackupSettings.isVideoAutoBackup();
        boolean isPhotoAutoBackup = autoBackupSettings.isPhotoAutoBackup();
        // 上传，监听两个目录
        if (isPhotoAutoBackup || !ConfigStore.getInstance().getBoolean("disable_location_mark", false)
                || shouldObserveLocation) {
            if (isVideoAutoBackup) {
                LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(new Intent(
                        "com.baidu.netdisA.ACTION_REGISTER_ALBUM_OBSERVER"));
            } else {
                LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(new Intent(
                        "com.baidu.netdisA.ACTION_REGISTER_ALBUM_OBSERVER").putExtra(
                        "com.baidu.netdisA.EXTRA_OBSERVER_TYPE", 1));
            }
        } else if (isVideoAutoBackup) {
            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(new Intent(
                    "com.baidu.netdisA.ACTION_REGISTER_ALBUM_OBSERVER").putExtra(
                    "com.baidu.netdisA.EXTRA_OBSERVER_TYPE", 2));
        } else {
            // 反注册观察者
            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(new Intent(
                    "com.baidu.netdisA.ACTION_UNREGISTER_ALBUM_OBSERVER"));
        }
    }

    /**
     * Always asks for a full run. A backupType of 2 builds a video intent and any other value a
     * photo one, because buildBackupIntent receives backupType == 2.
     */
    public static void startFullBackup(int backupType) {
        // 选择上传类型(照片、视频)
        startBackupService(true, backupType);
    }

    /**
     * Starts only when the auto-backup switch for that media is on, passing type 2 for video and 1
     * for photos.
     */
    public static void startBackupIfAllowed(boolean isVideo) {
        AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
        if ((isVideo && autoBackupSettings.isVideoAutoBackup())
                || (!isVideo && autoBackupSettings.isPhotoAutoBackup())) {
            startFullBackup(isVideo ? 2 : 1);
        }
    }

    /**
     * isFull travels as extra_full: startFullBackup passes true and handleLocationMark passes
     * false.
     */
    public static void startBackupService(boolean isFull, int backupType) {
        try {
            BaseApplication.getAppContext().startService(buildBackupIntent(
                    backupType == 2).setAction("start_backup")
                    .putExtra("extra_full", isFull));
        } catch (SecurityException se) {
            // 服务可能被系统禁止启动，忽略
        }
    }

    /**
     * Throttles VIP pulls by time. With a syncVipThreshold of 3600000 ms, a pull 2 hours ago lets
     * this run and store the new time, while a pull 10 minutes ago skips it. A missing stored time
     * reads as 0, so a first call pulls.
     */
    private static void refreshVipStatus() {
        ConfigBackup configBackup = (ConfigBackup) AccountUtils
                .getInstance().getPrivilege("backup");
        long lastPullVIPStatusTime = PersonalConfigStore.getInstance().getLong("last_pull_vip_status_time", 0L);
        // 检测上次拉取vip状态的时间
        if (System.currentTimeMillis() - lastPullVIPStatusTime > configBackup.syncVipThreshold) {
            // 拉取vip状态，并且记录拉取时间
            AccountService.checkVip(BaseApplication.getAppContext(), null);
            PersonalConfigStore.getInstance().putLong("last_pull_vip_status_time",
                    System.currentTimeMillis());
            PersonalConfigStore.getInstance().commit();
        }
    }

    /**
     * Cancel and restart use the same switch check as startBackupIfAllowed, so these methods never
     * send an action for a media type whose auto backup is off.
     */
    public static void cancelBackupIfAllowed(boolean isVideo) {
        AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
        if ((isVideo && autoBackupSettings.isVideoAutoBackup())
                || (!isVideo && autoBackupSettings.isPhotoAutoBackup())) {
            sendCancelBackup(isVideo);
        }
    }

    public static void restartBackupIfAllowed(boolean isVideo) {
        AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
        if ((isVideo && autoBackupSettings.isVideoAutoBackup())
                || (!isVideo && autoBackupSettings.isPhotoAutoBackup())) {
            sendRestartBackup(isVideo);
        }
    }

    /**
     * Unlike startBackupService, these senders do not catch SecurityException, so a refused
     * service start reaches the caller.
     */
    public static void sendCancelBackup(boolean isVideo) {
        BaseApplication.getAppContext().startService(buildBackupIntent(isVideo).setAction("cancel_backup"));

    }

    public static void sendRestartBackup(boolean isVideo) {
        BaseApplication.getAppContext().startService(buildBackupIntent(isVideo).setAction("restart_backup"));
    }

    static void sendStopService(boolean isVideo) {
        BaseApplication.getAppContext().startService(buildBackupIntent(isVideo).setAction("stop_service"));
    }

    /**
     * With auto backup off, a new photo only triggers the notification check and a new video does
     * nothing. With it on, a photo run refreshes VIP status only while no compress level is set, a
     * video run always refreshes it, and both start an incremental run.
     */
    static void handleLocationMark(boolean isPhoto) {
        AutoBackupSettings autoBackupSettings = new AutoBackupSettings();

        if (!autoBackupSettings.isAutoBackupEnabled() && isPhoto) {
            AlbumBackupNotificationHelper.checkAndShowBackupNotification();
        } else if (isPhoto && autoBackupSettings.isPhotoAutoBackup()) {
            // 未设置图片压缩级别时才刷新vip状态
            final int backupCompressImageLevel = PersonalConfigStore.getInstance().getInt("backup_compress_image_level", 0);
            if (backupCompressImageLevel == 0) {
                refreshVipStatus();
            }
            startBackupService(false, 1);


        } else if (!isPhoto && autoBackupSettings.isVideoAutoBackup()) {
            refreshVipStatus();
            startBackupService(false, 2);
        }
    }

    /**
     * Extra 2 marks video and 1 marks photo; every service action in this class is built here.
     */
    private static Intent buildBackupIntent(boolean isVideo) {
        return new Intent(BaseApplication.getAppContext(), BackupService.class).putExtra("extra_backup_type",
                isVideo ? 2 : 1);
    }
}
