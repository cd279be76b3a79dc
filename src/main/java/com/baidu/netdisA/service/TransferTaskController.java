/*
 * Holds five transfer schedulers for one account: download, preview-loader sync, app-backup
 * download, upload and cloud P2P upload. initTasks creates and starts all five once bduss and uid
 * exist. Before that, and after destroyTasks nulls them, the other methods skip missing schedulers
 * through null checks. Every method is synchronized on the instance, so calls from network
 * callbacks and account changes never interleave. Download and sync report to one
 * TransferCalculator, and the two upload schedulers report to one UploadTransferCalculator.
 */
package com.baidu.netdisA.service;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.appbackup.download.ApkBackupTask;
import com.baidu.netdisA.backup.appbackup.download.ApkBackupTaskManager;
import com.baidu.netdisA.backup.appbackup.download.AppBackupDownloadTask;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.cloudp2p.uploads.UploadTask;
import com.baidu.netdisA.log.transfer.TransferCalculator;
import com.baidu.netdisA.log.transfer.UploadTransferCalculator;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TransferScheduler;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.ui.transfer.TransferNotifier;

/**
 * 传输管理类，控制上传，下载，应用备份，同步任务
 */
class TransferTaskController {
    private AppBackupDownloadTask mAppDownloadTask;
    private TransferScheduler mUploadTask;
    private TransferScheduler mDownloadTask;
    private TransferScheduler mCloudP2PUploadTask;
    private TransferScheduler mSyncTask;

    private TransferCalculator mTransferLogger;
    private UploadTransferCalculator mTransferLog;

    /**
     * Returns without touching any field while the tasks exist or unless both bduss and uid are
     * non-empty. Otherwise all five tasks are created and started, which makes hasAllTasks true.
     */
    synchronized void initTasks(final Context context, final IProbationary probationary,
            final P2PCallbackImpl p2pTransmitter, final IMinosAgent minosAgent) {
        if (hasAllTasks()) {
            return;
        }
        final String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        final String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // Only sync (priority 1) and app download (priority 2) get an explicit setPriority call.
        // Each scheduler is started before it is registered with its calculator.
        final ContentResolver resolver = context.getContentResolver();
        mTransferLogger = new TransferCalculator();
        mDownloadTask = TransferScheduler
                .createTask(context, new DownloadTaskLoader(resolver, bduss, uid),
                        new TransferNotifier(), probationary, p2pTransmitter, mTransferLogger,
                        minosAgent);
        mDownloadTask.start();
        mTransferLogger.setDownloadTask(mDownloadTask);
        // Unlike the download scheduler, sync gets no probationary or P2P callback, and it is
        // registered as the upload task of the download calculator.
        mSyncTask = TransferScheduler
                .createTask(context, new PreviewTaskLoader(resolver, bduss, uid),
                        new TransferNotifier(), null, null, mTransferLogger,
                        minosAgent);
        mSyncTask.setPriority(1);
        mSyncTask.start();
        mTransferLogger.setUploadTask(mSyncTask);
        mAppDownloadTask = AppBackupDownloadTask
                .createTask(context, new ApkBackupTask(resolver, bduss, uid), null, null,
                        minosAgent);
        mAppDownloadTask.setPriority(2);
        mAppDownloadTask.start();
        // Upload and cloud P2P upload share a separate UploadTransferCalculator, as its first and
        // second task.
        mTransferLog = new UploadTransferCalculator();
        mUploadTask = TransferScheduler
                .createTask(context, bduss, uid, new TransferNotifier(), mTransferLog,
                        minosAgent);
        mUploadTask.start();
        mTransferLog.setFirstTask(mUploadTask);
        mCloudP2PUploadTask = UploadTask
                .createTask(context, bduss, uid, new TransferNotifier(), null, mTransferLog,
                        minosAgent);
        mCloudP2PUploadTask.start();
        mTransferLog.setSecondTask(mCloudP2PUploadTask);
    }

    /**
     * Forwards the flag to each existing scheduler. When the flag is true and an account is logged
     * in, a fresh manager is built to announce task list changes. Cloud P2P upload notifies
     * UploadManager on true whatever the login state.
     */
    synchronized void onNetworkChanged(boolean isWifi) {
        if (mUploadTask != null) {
            mUploadTask.onNetworkChanged(isWifi);
            if (isWifi && AccountUtils.getInstance().isLogin()) {
                new UploadTaskManager(AccountUtils.getInstance().getBduss(),
                        AccountUtils.getInstance().getUid()).notifyTasksChanged();
            }
        }
        if (mDownloadTask != null) {
            mDownloadTask.onNetworkChanged(isWifi);
            if (isWifi && AccountUtils.getInstance().isLogin()) {
                new DownloadTaskManager(AccountUtils.getInstance().getBduss(),
                        AccountUtils.getInstance().getUid()).notifyTaskListChanged();
            }
        }
        if (mAppDownloadTask != null) {
            mAppDownloadTask.onNetworkChanged(isWifi);
            if (isWifi && AccountUtils.getInstance().isLogin()) {
                new ApkBackupTaskManager(AccountUtils.getInstance().getBduss()).notifyTasksChanged();
            }
        }
        if (mCloudP2PUploadTask != null) {
            mCloudP2PUploadTask.onNetworkChanged(isWifi);
            if (isWifi) {
                UploadManager.getInstance().notifyChanged();
            }
        }
    }

    /**
     * True only when all five are non-null. A partly built set counts as missing, and initTasks
     * would then create all five again, replacing the ones that exist.
     */
    synchronized boolean hasAllTasks() {
        return (mUploadTask != null && mCloudP2PUploadTask != null) && mDownloadTask != null
                && mSyncTask != null && mAppDownloadTask != null;
    }


    /**
     * Starts only the schedulers that exist and never creates any, so after destroyTasks it does
     * nothing.
     */
    synchronized void startTasks() {
        new StringBuilder("startTask:").append(mDownloadTask);
        if (mUploadTask != null) {
            mUploadTask.start();
        }
        if (mDownloadTask != null) {
            mDownloadTask.start();
        }
        if (mAppDownloadTask != null) {
            mAppDownloadTask.start();
        }
        if (mCloudP2PUploadTask != null) {
            mCloudP2PUploadTask.start();
        }
        if (mSyncTask != null) {
            mSyncTask.start();
        }
    }

    /**
     * Calls stopTask(true) on each existing scheduler but keeps the references, unlike
     * destroyTasks.
     */
    synchronized void stopTasks() {
        new StringBuilder("stop:").append(mDownloadTask);
        if (mDownloadTask != null) {
            mDownloadTask.stopTask(true);
        }
        if (mAppDownloadTask != null) {
            mAppDownloadTask.stopTask(true);
        }
        if (mUploadTask != null) {
            mUploadTask.stopTask(true);
        }
        if (mCloudP2PUploadTask != null) {
            mCloudP2PUploadTask.stopTask(true);
        }
        if (mSyncTask != null) {
            mSyncTask.stopTask(true);
        }
    }

    /**
     * Drops both calculators, stops every existing scheduler and nulls all five. hasAllTasks then
     * returns false, so the next initTasks builds a new set.
     */
    synchronized void destroyTasks() {
        new StringBuilder("destroy:").append(mDownloadTask);

        mTransferLogger = null;
        mTransferLog = null;

        if (mDownloadTask != null) {
            mDownloadTask.stopTask(true);
        }
        if (mAppDownloadTask != null) {
            mAppDownloadTask.stopTask(true);
        }
        if (mUploadTask != null) {
            mUploadTask.stopTask(true);
        }
        if (mCloudP2PUploadTask != null) {
            mCloudP2PUploadTask.stopTask(true);
        }
        if (mSyncTask != null) {
            mSyncTask.stopTask(true);
        }

        mDownloadTask = null;
        mAppDownloadTask = null;
        mUploadTask = null;
        mCloudP2PUploadTask = null;
        mSyncTask = null;
    }


    /**
     * Restarts each existing scheduler, including sync, which none of the single restarts below
     * cover.
     */
    synchronized void restartAllTasks() {
        new StringBuilder("restartAll:").append(mDownloadTask);
        if (mUploadTask != null) {
            mUploadTask.restart();
        }
        if (mDownloadTask != null) {
            mDownloadTask.restart();
        }
        if (mCloudP2PUploadTask != null) {
            mCloudP2PUploadTask.restart();
        }
        if (mSyncTask != null) {
            mSyncTask.restart();
        }
        if (mAppDownloadTask != null) {
            mAppDownloadTask.restart();
        }
    }

    /**
     * The single-scheduler restarts let NetworkChangeHandler resume only the tasks that were
     * active before a switch to wifi. Each does nothing when its scheduler is null.
     */
    synchronized void restartUploadScheduler() {
        new StringBuilder("restartUploadTaskScheduler:").append(mUploadTask);
        if (mUploadTask != null) {
            mUploadTask.restart();
        }
    }

    synchronized void restartDownloadScheduler() {
        new StringBuilder("restartDownloadTaskScheduler:").append(mDownloadTask);
        if (mDownloadTask != null) {
            mDownloadTask.restart();
        }
    }

    synchronized void restartAppDownloadScheduler() {
        new StringBuilder("restartDownloadTaskScheduler:").append(mAppDownloadTask);
        if (mAppDownloadTask != null) {
            mAppDownloadTask.restart();
        }
    }

    /**
     * No scheduler is named in a StringBuilder here, unlike the other restarts; the restart itself
     * follows the same null check.
     */
    synchronized void restartCloudP2PScheduler() {
        if (mCloudP2PUploadTask != null) {
            mCloudP2PUploadTask.restart();
        }
    }

}
