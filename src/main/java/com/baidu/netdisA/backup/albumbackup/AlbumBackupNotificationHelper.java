/*
 * Decides when to prompt the user to turn on album backup, using timestamps and flags kept in
 * ConfigStore. Opening photo backup, either directly or by migrating the anonymous flag, records
 * the open time and restarts a 90-day window. checkAndShowBackupNotification starts
 * BackupCountTask only when the prompt is not dismissed, every backup toggle is off, the device is
 * on Wi-Fi, this month is not yet recorded and the window is still open. The task then saves the
 * month once it finds more than 100 photos, and dismissNotification sets the never-again flag that
 * both checks read.
 */
package com.baidu.netdisA.backup.albumbackup;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CalendarUtils;

public class AlbumBackupNotificationHelper {

    public static void recordAlbumBackupOpened() {
        ConfigStore.getInstance().putLong(
                "KEY_LAST_TIME_ALBUM_BACKUP_OPEN_TIME",
                System.currentTimeMillis());
        // Also restarts the 90-day window checked by isThreeMonthsPassed.
        ConfigStore.getInstance().putLong("KEY_THREE_MONTHS_START_TIME",
                System.currentTimeMillis());
        ConfigStore.getInstance().commit();
    }

    public static void recordVideoBackupOpened() {
        ConfigStore.getInstance().putLong(
                "KEY_LAST_TIME_VIDEO_BACKUP_OPEN_TIME",
                System.currentTimeMillis());
        ConfigStore.getInstance().commit();
    }

    public static void recordThreeMonthsStart() {
        ConfigStore.getInstance().putLong("KEY_THREE_MONTHS_START_TIME",
                System.currentTimeMillis());
        ConfigStore.getInstance().commit();
    }

    public static void migrateAnonymousAlbumBackup() {
        // Acts only once per anonymous opt-in: the flag is removed after photo backup is switched
        // on for the current account, so later calls return early.
        if (!ConfigStore.getInstance().getBoolean(
                "KEY_ANONYMOUS_ALBUM_BACKUP_OPEN", false)) {
            return;
        }

        new AutoBackupSettings().setPhotoAutoBackup(true);
        recordAlbumBackupOpened();
        ConfigStore.getInstance().remove("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN");
        ConfigStore.getInstance().commit();
        AlbumBackupController.broadcastObserverState();

        AlbumBackupController.startBackupService(true, 1);
    }

    static boolean shouldShowNotification() {
        boolean dismiss = ConfigStore.getInstance().getBoolean(
                "KEY_NOTIFICATION_ALBUM_BACKUP_NO_LONGER_APPEAR", false);// 不再提示
        boolean autoBackupEnabled = new AutoBackupSettings().isAutoBackupEnabled();// 备份开关
        boolean recentTime = isThreeMonthsPassed();// 备份结束时间-3个月;

        // True only while the prompt is not dismissed, neither photo nor video backup is on, and
        // either no window start is stored or it lies no more than 90 days back.
        return !dismiss && !autoBackupEnabled && !recentTime;
    }

    public static void dismissNotification() {
        ConfigStore.getInstance().putBoolean(
                "KEY_NOTIFICATION_ALBUM_BACKUP_NO_LONGER_APPEAR", true);
        // Written with apply rather than commit, so the flag reaches storage asynchronously.
        ConfigStore.getInstance().apply();
        AlbumBackupController.broadcastObserverState();
    }

    static void saveNotificationTime(String month) {
        ConfigStore.getInstance().putString(
                "KEY_NOTIFICATION_ALBUM_BACKUP_TIME", month);
        ConfigStore.getInstance().commit();
    }

    static void checkAndShowBackupNotification() {
        boolean show;
        if (AccountUtils.getInstance().isLogin()) {
            // A logged-in user also needs the per-account ALBUMBACKUP_REQUEST_LIST flag; a guest
            // only needs the prompt not to have been dismissed.
            show = PersonalConfigStore.getInstance().getBoolean(
                    AlbumBackupConfigKey.ALBUMBACKUP_REQUEST_LIST, false)
                    && !ConfigStore.getInstance().getBoolean(
                    "KEY_NOTIFICATION_ALBUM_BACKUP_NO_LONGER_APPEAR", false);

        } else {
            show = !ConfigStore.getInstance().getBoolean(
                    "KEY_NOTIFICATION_ALBUM_BACKUP_NO_LONGER_APPEAR", false);
        }

        if (!show) {
            return;
        }

        AutoBackupSettings backupSettings = new AutoBackupSettings();
        boolean isPhotoBackupOpen = backupSettings.isPhotoAutoBackup();
        boolean isVideoBackupOpen = backupSettings.isVideoAutoBackup();
        boolean isSmsBackupOpen = PersonalConfigStore.getInstance()
                .hasKey("sms_backup_checked");
        if (!isPhotoBackupOpen && !isVideoBackupOpen && !isSmsBackupOpen) {
            // Short-circuit order matters: isSameMonth, which stores the current month as a side
            // effect, runs only on Wi-Fi, and the 90-day check runs only when this month was not
            // recorded yet.
            if (NetWorkUtils.isWifi(BaseApplication.getAppContext())
                    && !AlbumBackupNotificationHelper.isSameMonth()
                    && !isThreeMonthsPassed()) {
                new BackupCountTask(backupSettings)
                        .execute(new Void[0]);
            }
        }
    }

    /**
     * Returns true when the stored month equals the current one; otherwise it saves the current
     * month and returns false, so a second call in the same month returns true even if no prompt
     * was shown.
     */
    private static boolean isSameMonth() {
        boolean result = false;
        final long now = System.currentTimeMillis();
        String yearMonth = CalendarUtils.formatYearMonth(now);

        final String saveMonth = ConfigStore.getInstance().getString(
                "KEY_NOTIFICATION_ALBUM_BACKUP_TIME");
        if (yearMonth.equals(saveMonth)) {
            result = true;
        } else {
            AlbumBackupNotificationHelper.saveNotificationTime(yearMonth);
        }

        return result;
    }

    private static boolean isThreeMonthsPassed() {
        boolean result = false;
        if (ConfigStore.getInstance().hasKey("KEY_THREE_MONTHS_START_TIME")) {
            long threeMonthsStartTime = ConfigStore.getInstance().getLong(
                    "KEY_THREE_MONTHS_START_TIME");
            final long now = System.currentTimeMillis();
            // 86,400,000 ms per day fits an int, and the long cast before multiplying by 90 gives
            // 7,776,000,000 ms without overflow; with no stored start the result stays false.
            if (now - threeMonthsStartTime > (long) (1000 * 60 * 60 * 24) * 90) {
                result = true;
            }
        }
        return result;
    }
}
