/*
 * Counts started activities to tell when the app moves to the foreground and to the background.
 * When the first activity starts, onStart stamps the session start and runs startup work such as
 * reports, backup observers, cloud image preparation, avatar and polling refresh, and VIP, coupon
 * and config requests for logged-in users. When the last activity stops, onStop reports the
 * session length in seconds, then checks for active transfers. If none are active it binds
 * BackupService, and BackupConnection reports whether it is busy and then unbinds. The count is
 * only accurate when every onStart is paired with an onStop.
 */
package com.baidu.netdisA.session;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;
import com.baidu.netdisA.cloudimage.service.CloudImageService;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.config.service.ConfigServiceHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.ui.presenter.CouponPresenter;
import com.baidu.netdisA.ui.vip.VipNotificationHelper;
import com.baidu.netdisA.util.imageloader.AvatarCache;

public final class AppSessionTracker {

    /**
     * Number of activities started and not yet stopped, where zero means the app is in the
     * background.
     */
    private int activityCount = 0;
    /**
     * Zero means no session start is recorded, and the value is reset after each report.
     */
    private long startTime = 0;

    /**
     * A single connection object is used for both binding and unbinding, so unbindService receives
     * the same instance that was bound.
     */
    private ServiceConnection backupConnection = new BackupConnection(this);

    private void checkBackupTasks() {
        StatisticsManager.getInstance().reportStart();

        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // Check is any download, upload or P2P share task running
        boolean isTasksActive = new DownloadTaskManager(bduss, uid).countActiveTasks() > 0
                || new UploadTaskManager(bduss, uid).countActiveTasks() > 0
                || UploadManager.getInstance().getPendingCount() > 0;

        // The backup service is checked only when no download, upload or share task is active, so
        // busy is reported through at most one of the two paths.
        if (isTasksActive) {
            // Tasks are running, report busy
            NetdiskStatisticsLogForMutilFields.getInstance()
            .updateCount("1001010110");
        } else {
            // Bind backup service, the connection reports busy if any backup task is running
            bindBackupService();
        }
    }

    private void logStartupStats() {
        // Report event of App Startup
        ActivationStats.reportFrontdesk();

        // Update file_backup observers
        BackupServiceHelper.updateObserver();

        // Start Cloud Image Prepare Service
        CloudImageService.startPrepare(NetDiskApplication.getAppContext(), null);

        // Refresh head timestamp
        AvatarCache.getInstance().refreshTimestamp();

        // start poll cloud p2p server
        CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getAppContext())
                                      .pollFromLevel(3);

        // refresh VIP Status
        if (AccountUtils.getInstance().isLogin()) {
            // These refreshes and requests run only for a logged-in account.
            VipNotificationHelper vipNotificationHelper = new VipNotificationHelper(
                    BaseApplication.getAppContext());
            vipNotificationHelper.refreshVipStatus();

            // request coupon
            CouponPresenter couponPresenter = new CouponPresenter(BaseApplication.getAppContext());
            couponPresenter.requestCouponIfNeeded();

            ConfigServiceHelper.startPrivateConfigByKey(NetDiskApplication.getAppContext(),
                    "private_vip_tip", null);

        }
        NetdiskStatisticsLogForMutilFields.getInstance()
        .updateCount("1001010100");
    }

    private void bindBackupService() {
        Intent intent = new Intent(NetDiskApplication.getAppContext(), BackupService.class);
        // BIND_AUTO_CREATE creates the service if needed, so the connection gets a binder to
        // inspect.
        NetDiskApplication.getAppContext().bindService(intent, backupConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Package-private so that BackupConnection can release the binding once it has read the backup
     * state.
     */
    final void unbindBackupService() {
        NetDiskApplication.getAppContext().unbindService(backupConnection);
    }

    public void onStart() {
        // A count of zero means this is the first activity of a new foreground session.
        if (activityCount == 0) { // First Activity started, Application has been activated
            startTime = System.currentTimeMillis();
            logStartupStats();
        }
        activityCount++;
    }

    public void onStop() {
        // The test runs before the decrement, so a count of one means this activity is the last
        // one.
        if (activityCount == 1) { // Last Activity stoped, Application has turn to background
            long endTime = System.currentTimeMillis();
            // Skip the calculation when no start time was recorded
            if (startTime > 0L) {
                // The difference is cast to int before dividing, so 2500 ms gives 2 seconds and
                // 900 ms gives 0, which is not reported.
                int duration = (int)(endTime - startTime) / 1000; // Seconds of App Session life
                if (duration > 0) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateValue(duration, "1001010010");
                }
                // Clearing the start time means a later stop without a matching start cannot
                // report a stale duration.
                startTime = 0L;
            }

            // Runs every time the app goes to the background, after the duration report.
            checkBackupTasks();
        }
        activityCount--;
    }
}
