/*
 * Reacts to account content changes by tearing down or rebuilding the service's transfer machinery
 * according to login state. On logout it releases transfers, stops and destroys the scheduler
 * helper's tasks and clears the download, upload and app-backup managers on the service. On login
 * it re-initialises transfers, creates whichever managers are missing from the current bduss and
 * uid, then starts and initialises the scheduler tasks.
 */
package com.baidu.netdisA.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.appbackup.download.ApkBackupTaskManager;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.UploadTaskManager;

final class AccountChangeObserver extends ContentObserver {
    final NetdiskService mService;

    AccountChangeObserver(NetdiskService service) {
        super(new Handler());
        mService = service;
    }

    /**
     * Returning true lets changes that the service itself triggers reach onChange as well.
     */
    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!AccountUtils.getInstance().isLogin()) {
            mService.releaseTransfer();
            mService.schedulerHelper.stopTasks();
            mService.schedulerHelper.destroyTasks();
            mService.downloadTask = null;
            mService.uploadTask = null;
            mService.appBackupDownload = null;
        } else {
            mService.initTransfer();
            // The null checks keep managers that already exist on repeated login notifications, so
            // only those cleared by an earlier logout are rebuilt.
            if (mService.downloadTask == null) {
                mService.downloadTask = new DownloadTaskManager(
                        AccountUtils.getInstance().getBduss(),
                        AccountUtils.getInstance().getUid());
            }

            if (mService.uploadTask == null) {
                mService.uploadTask = new UploadTaskManager(
                        AccountUtils.getInstance().getBduss(),
                        AccountUtils.getInstance().getUid());
            }

            if (mService.appBackupDownload == null) {
                mService.appBackupDownload = new ApkBackupTaskManager(
                        AccountUtils.getInstance().getBduss());
            }
            // startTasks runs before initTasks, so it acts on whatever tasks the helper still
            // holds. initTasks then receives the probationary manager, P2P manager and Minos agent
            // from the service.
            mService.schedulerHelper.startTasks();
            mService.schedulerHelper.initTasks(mService.getApplicationContext(),
                    mService.schedulerManager.getProbationaryManager(), mService.p2pManager,
                    mService.schedulerManager.getMinosAgent());
        }
    }
}
