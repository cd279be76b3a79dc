/*
 * Runs a batch of startup work for the activity on whatever thread executes it. It lowers that
 * thread's priority, waits one second, then in order records activation, initializes statistics,
 * migrates anonymous album backup, requests the app list, fetches the backup config for the
 * current uid and bduss, refreshes VIP status, requests coupons if needed and starts fetching the
 * recommended app list. Every step except the album migration uses the application context rather
 * than the activity.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.os.Process;
import android.os.SystemClock;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupHelper;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupNotificationHelper;
import com.baidu.netdisA.preview.apprecommend.service.AppRecommendServiceLauncher;
import com.baidu.netdisA.statistics.StatisticsHelper;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.strengthenapp.service.StrengthenAppStarter;
import com.baidu.netdisA.ui.presenter.CouponPresenter;
import com.baidu.netdisA.ui.vip.VipNotificationHelper;

class StartupInitRunnable implements Runnable {
    final MyNetdiskActivity activity;

    StartupInitRunnable(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Background priority applies to the current thread, so this must run off the UI thread or
        // it would slow the UI.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Blocks this thread for one second before any step starts; SystemClock.sleep keeps
        // sleeping even if the thread is interrupted.
        SystemClock.sleep(1000);
        ActivationStats.activateApp(activity.getApplicationContext());
        StatisticsHelper.initStatistics(activity
                .getApplicationContext());
        AlbumBackupNotificationHelper.migrateAnonymousAlbumBackup();
        // Results of the app list request go to the receiver held in the activity's
        // mUpdateStrengthenAppListReceiver field.
        StrengthenAppStarter.requestAppList(
                activity.getApplicationContext(),
                activity.mUpdateStrengthenAppListReceiver);
        AlbumBackupHelper.fetchBackupConfAsync(
                AccountUtils.getInstance().getUid(),
                AccountUtils.getInstance().getBduss());
        new VipNotificationHelper(
                activity.getApplicationContext())
                .refreshVipStatus();
        new CouponPresenter(activity
                .getApplicationContext()).requestCouponIfNeeded();
        AppRecommendServiceLauncher.startGetRecommendAppList(
                activity.getApplicationContext(), true, null);
    }
}
