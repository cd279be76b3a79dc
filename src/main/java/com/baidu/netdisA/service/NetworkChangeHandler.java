/*
 * Listens for network changes and brings transfer tasks, backups and polling in line with the new
 * state. Each callback first updates shared network state and broadcasts. It then takes one of
 * three transfer branches, chosen by the wifi-only download setting and the connection type. Next
 * it starts the wifi-only backups or stops them, and finally runs the connected-only refreshes.
 * Task activity is read through TaskActivityChecker and the task lifecycle is driven through
 * TransferTaskController, so the handler owns no tasks itself. A VIP check runs at construction
 * when online; otherwise mNeedLogin defers it to the first connected callback.
 */
package com.baidu.netdisA.service;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.appbackup.service.AppBackupServiceStarter;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupManager;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.device.phoneforget.service.PhoneForgetManager;
import com.baidu.netdisA.kernel.device.network.NetWorkMonitor;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.minosagent.MinosAgentImpl;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisA.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.VideoPluginManager;

class NetworkChangeHandler implements NetWorkMonitor.NetWorkChangeListener {
    private final TaskActivityChecker mTaskChecker;
    private final TransferTaskController mTaskController;
    private final Context mContext;
    private final IProbationary mProbationary;
    private final P2PCallbackImpl mP2pTransmitter;
    private final MinosAgentImpl mMinosAgent;

    /**
     * True while a VIP check is still owed because the handler was built offline. It is never set
     * back to true after being cleared.
     */
    private boolean mNeedLogin;

    NetworkChangeHandler(TaskActivityChecker taskChecker, TransferTaskController taskController,
            Context context, IProbationary probationary, P2PCallbackImpl p2pTransmitter,
            MinosAgentImpl minosAgent) {
        mTaskChecker = taskChecker;
        mTaskController = taskController;
        mContext = context;
        mProbationary = probationary;
        mP2pTransmitter = p2pTransmitter;
        mMinosAgent = minosAgent;

        // When offline at construction, the check is not attempted here, and the flag records that
        // it is still owed.
        if (NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            mNeedLogin = false;
            AccountService.checkVip(context, null);
        } else {
            mNeedLogin = true;
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected, boolean isWifi) {
        // These updates, the device id reload and the pending flag run on every callback, before
        // any task decision.
        PhoneForgetManager.getInstance().onNetworkChanged(isConnected);
        mMinosAgent.updateNetwork(isWifi);

        RequestCommonParams.loadDeviceId();
        NetWorkUtils.setPendingFlag(isWifi);

        // Both broadcasts go out on every change, whichever branch follows.
        HandlerBroadcaster.broadcastBundle(102, -5, -1, null);
        HandlerBroadcaster.broadcastBundle(103, -5, -1, null);

        // Wifi-only downloads on a non-wifi network: nothing is restarted here. If any of the four
        // task kinds is active, only the network_switch_fail message notification is shown.
        if (DownloadWifiSettings.isDownloadOnWifiOnly() && !isWifi) {
            boolean isDownloadTaskActive = mTaskChecker.isDownloadTaskActive();
            boolean isUploadTaskActive = mTaskChecker.isUploadTaskActive();
            boolean isMessageUploadTaskActive = mTaskChecker.isMessageUploadTaskActive();
            boolean isAppDownloadTaskActive = mTaskChecker.isAppDownloadTaskActive();
            new StringBuilder("2 isDownloadTaskActive:").append(isDownloadTaskActive)
                    .append(" ,isUploadTaskActive:").append(isUploadTaskActive)
                    .append(" ,isAppDownloadTaskActive:").append(isAppDownloadTaskActive);
            if (isDownloadTaskActive || isUploadTaskActive
                    || isMessageUploadTaskActive
                    || isAppDownloadTaskActive) {
                NotificationHelper.showMessageNotification(mContext,
                        NetDiskApplication.getAppContext()
                                .getString(R.string.network_switch_fail));
            }
        } else if (!DownloadWifiSettings.isDownloadOnWifiOnly() && isConnected) {
            // Branch for downloads allowed on any network while connected. If any of the five
            // tasks is missing, initTasks builds them (provided bduss and uid are set) and nothing
            // else runs in this branch. Otherwise the alert manager chooses between a silent
            // restart and a non-wifi alert.
            if (!mTaskController.hasAllTasks()) {
                mTaskController.initTasks(mContext, mProbationary, mP2pTransmitter, mMinosAgent);
            } else {
                boolean isDownloadTaskActive = mTaskChecker.isDownloadTaskActive();
                boolean isUploadTaskActive = mTaskChecker.isUploadTaskActive();
                boolean isMessageUploadTaskActive = mTaskChecker.isMessageUploadTaskActive();
                boolean isAppDownloadTaskActive = mTaskChecker.isAppDownloadTaskActive();
                new StringBuilder("3 isDownloadTaskActive:").append(isDownloadTaskActive)
                        .append(" ,isUploadTaskActive:").append(isUploadTaskActive)
                        .append(" ,isMessageUploadTaskPending:").append(isMessageUploadTaskActive)
                        .append(" ,isAppDownloadTaskActive:").append(isAppDownloadTaskActive);
                // When no alert is needed, every existing scheduler restarts. When one is needed,
                // the controller hears about the change only if showNonWifiAlert returns true.
                if (!FlowAlertDialogManager.getInstance().shouldShowAlert(
                        isDownloadTaskActive || isUploadTaskActive
                                || isMessageUploadTaskActive || isAppDownloadTaskActive)) {
                    mTaskController.restartAllTasks();
                } else {
                    // The controller is called with true here, which also makes it announce task
                    // list changes to the managers when an account is logged in.
                    if (FlowAlertDialogManager.getInstance().showNonWifiAlert(
                            isDownloadTaskActive || isUploadTaskActive
                                    || isMessageUploadTaskActive || isAppDownloadTaskActive)) {
                        mTaskController.onNetworkChanged(true);
                    }
                }
            }
        } else if (DownloadWifiSettings.isDownloadOnWifiOnly() && isWifi) {
            // Wifi-only downloads, now on wifi. Activity is sampled before the notification as the
            // Bef flags, which choose the schedulers to restart. A second sample feeds the alert
            // decision.
            final boolean isDownloadTaskActiveBef = mTaskChecker.isDownloadTaskActive();
            final boolean isUploadTaskActiveBef = mTaskChecker.isUploadTaskActive();
            final boolean isMessageUploadTaskActiveBef = mTaskChecker.isMessageUploadTaskActive();

            // The restart notice depends only on download and upload activity, not on message
            // upload or app download.
            if (isDownloadTaskActiveBef || isUploadTaskActiveBef) {

                NotificationHelper.showMessageNotification(mContext,
                        NetDiskApplication.getAppContext().getString(R.string.network_restart));
            }
            boolean isDownloadTaskActive = mTaskChecker.isDownloadTaskActive();
            boolean isUploadTaskActive = mTaskChecker.isUploadTaskActive();
            boolean isMessageUploadTaskActive = mTaskChecker.isMessageUploadTaskActive();
            boolean isAppDownloadTaskActive = mTaskChecker.isAppDownloadTaskActive();

            new StringBuilder("pre 6 isDownloadTaskActive:")
                    .append(isDownloadTaskActive).append(" ,isUploadTaskActive:")
                    .append(isUploadTaskActive).append(" ,isMessageUploadTaskActive:")
                    .append(isMessageUploadTaskActive).append(" ,isAppDownloadTaskActive:")
                    .append(isAppDownloadTaskActive);
            if (!FlowAlertDialogManager.getInstance()
                    .shouldShowAlert(isDownloadTaskActive || isUploadTaskActive
                            || isMessageUploadTaskActive || isAppDownloadTaskActive)) {
                // Only schedulers that were active in the first sample are restarted. For example,
                // if only an upload was active, just restartUploadScheduler runs.
                if (isUploadTaskActiveBef) {
                    mTaskController.restartUploadScheduler();
                }
                if (isDownloadTaskActiveBef) {
                    mTaskController.restartDownloadScheduler();
                }
                if (isMessageUploadTaskActiveBef) {
                    mTaskController.restartCloudP2PScheduler();
                }
                // App download uses the second sample, because the first sample does not include
                // it.
                if (isAppDownloadTaskActive) {
                    mTaskController.restartAppDownloadScheduler();
                }
            } else {
                if (FlowAlertDialogManager.getInstance().showNonWifiAlert(isDownloadTaskActive
                        || isUploadTaskActive
                        || isMessageUploadTaskActive || isAppDownloadTaskActive)) {
                    mTaskController.onNetworkChanged(true);
                }
            }
        }

        // Wifi-only work: album backup is requested for both flag values, then file, app and video
        // plugin work, then the SMS, PIM sync and call-log backups, each gated by its
        // PersonalConfigStore flag.
        if (isWifi) {
            AlbumBackupController.startBackupIfAllowed(false);
            AlbumBackupController.startBackupIfAllowed(true);
            BackupServiceHelper.startBackupIfEnabled();
            AppBackupServiceStarter.startBackup(mContext, true, null);
            VideoPluginManager.getInstance().autoDownload(mContext);
            if (PersonalConfigStore.getInstance().getBoolean("sms_backup_checked",
                    false)) {
                SmsTaskManger.getInstance().startAutoBackup();
            }

            // PIM sync runs on a new thread through BackupStartRunnable, so this callback does not
            // wait for it.
            if (PersonalConfigStore.getInstance().getBoolean("config_address",
                    false)) {
                new Thread(new BackupStartRunnable(this)).start();
            }

            if (PersonalConfigStore.getInstance().getBoolean("config_calllog_backup", false)) {
                // 呼叫记录自动备份
                CallLogBackupManager manager = new CallLogBackupManager(mContext);
                manager.autoBackup();
            }
            // Passing false makes the controller forward the change to each existing scheduler
            // without the logged-in task list notifications.
            mTaskController.onNetworkChanged(false);

            // The diff without frequency control runs only when DiffState reports no diff result.
            // The ordinary diff below still runs on every connected callback.
            if (!DiffState.isDiffResult()) {
                CloudFileOperator.diffNoFrequencyCtrl(mContext, null);
            }
        } else {
            // Reached when not on wifi, including when disconnected: the SMS backup task resumes and
            // call-log backup stops.
            SmsTaskManger.getInstance().resumeTask();

            // 呼叫记录备份
            CallLogBackupManager clbm = new CallLogBackupManager(mContext);
            clbm.stopBackup();
        }
        // Connected-only refreshes: diff, quota, idle rest-task polling and the advertise tab.
        // Message polling starts here and is cancelled on any disconnected callback.
        if (isConnected) {
            CloudFileOperator.diff(mContext, null);
            CloudFileOperator.getQuota(mContext, null);
            RestTaskProgressQueryPolling.getInstance().startPollingIfIdle();
            AdvertiseServiceLauncher.requestAdvertisesTab(mContext, null);

            // The flag is cleared before the call, so a deferred VIP check runs on the first
            // connected callback only.
            if (mNeedLogin) {
                mNeedLogin = false;
                AccountService.checkVip(mContext, null);
            }

            CloudP2PMsgPolllingDelayHelper.getInstance(mContext).startPollingThread();
        } else {
            CloudP2PMsgPolllingDelayHelper.getInstance(mContext).cancelPolling();
        }
    }
}
