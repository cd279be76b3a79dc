/*
 * Counts photos in doInBackground and hands the count to onPostExecute. When more than 100 are
 * found, it broadcasts a local show-notification intent carrying the count and records the current
 * month. Logged-in users get the count of photos in backup directories without a successful
 * backup. Guests get all images matching the default DCIM filter.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CalendarUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

final class BackupCountTask extends BaseAsyncTask {

    final AutoBackupSettings backupSettings;

    BackupCountTask (AutoBackupSettings autoBackupSettings) {
        backupSettings = autoBackupSettings;
    }

    protected Integer countBackupFiles() {
        int photosCount = 0;
        if (AccountUtils.getInstance().isLogin()) { // 已登录
            photosCount = new AlbumFileQuery().countPhotosToBackup();
        } else { // 未登录
            photosCount = new AlbumFileQuery().countImages();
        }
        return photosCount;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return countBackupFiles();
    }

    protected void showBackupNotification(Integer photosCount) {
        // The month is saved for any count above 100, even when the logged-in checks below
        // suppress the broadcast, so isSameMonth stops further counting this month.
        if (photosCount > 100) {
            if (!AccountUtils.getInstance().isLogin()) { // 未登录
                // 未登录用户首页通知栏展示条件之一
                NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_9");
                Intent guestIntent = new Intent("com.baidu.netdisA.ACTION_SHOW_NOTIFICATION");
                guestIntent.putExtra("com.baidu.netdisA.EXTRA_PHOTOS_COUNT", photosCount);
                LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                        .sendBroadcast(guestIntent);
            } else { // 已登录
                // Toggles are checked again at delivery, so a user who turned on backup or SMS
                // backup during counting gets no broadcast.
                if (!backupSettings.isAutoBackupEnabled()
                        && !PersonalConfigStore.getInstance().hasKey("sms_backup_checked")) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("NOTIFICATION_ALBUM_BACK_UP");
                    Intent bdIntent = new Intent("com.baidu.netdisA.ACTION_SHOW_NOTIFICATION");
                    bdIntent.putExtra("com.baidu.netdisA.EXTRA_PHOTOS_COUNT", photosCount);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                            .sendBroadcast(bdIntent);
                }
            }
            String yearMonth = CalendarUtils.formatYearMonth(System.currentTimeMillis());
            AlbumBackupNotificationHelper.saveNotificationTime(yearMonth);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground returns the boxed count from countBackupFiles, so result is an Integer
        // here.
        showBackupNotification((Integer) result);
    }
}
