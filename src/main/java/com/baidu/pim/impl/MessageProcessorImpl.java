/*
 * Entry point for message backup and restore. Each start call first rejects a null listener or a
 * running worker, then asks the shared mutex lock. Only after that does it wrap the listener in a
 * PimTaskGuard and start a new backup or restore worker. Backup and restore share one busy check,
 * so neither can start while either one runs. The restore worker reports received messages through
 * an observer that raises a synchronized counter here. Cloud device list, cloud count and
 * this-phone count requests go to separate handlers or a worker.
 */
package com.baidu.pim.impl;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.IGetThisPhoneMessageListener;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimDeviceListBean;
import com.baidu.pim.PimMessageCountBean;
import com.baidu.pim.smsmms.IMessageProcessor;
import com.baidu.pim.smsmms.business.DeviceHandler;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.business.IMessageReceiveObserver;
import com.baidu.pim.smsmms.business.MessageBackupWorker;
import com.baidu.pim.smsmms.business.MessageRestoreWorker;
import com.baidu.pim.smsmms.business.MsgCountHandler;
import com.baidu.pim.smsmms.business.ThisPhoneMessageCountWorker;
import com.baidu.pim.smsmms.business.impl.MessageImpl;
import com.baidu.pim.smsmms.lock.IMutexLock;
import com.baidu.pim.smsmms.lock.impl.MutexLockImpl;

/**
 * 短信实现类.
 */
public class MessageProcessorImpl implements IMessageProcessor {
    private static final String TAG = "MsgProcessor";

    private MessageBackupWorker mUploader;
    private MessageRestoreWorker mDownloader;
    /**
     * The static block below runs at class initialization, before any instance field is set, so
     * this lookup happens after IMutexLock has been registered.
     */
    private IMutexLock mLock = ServiceLocator.getInstance().get(IMutexLock.class);
    /**
     * Raised only through mMsgOserver and never reset here, so it accumulates over every restore
     * run by this instance.
     */
    private int mRecevedNum = 0;

    static {
        ServiceLocator.getInstance().register(IMessage.class, MessageImpl.class, true);
        ServiceLocator.getInstance().register(IMutexLock.class, MutexLockImpl.class, true);
    }

    IMessageReceiveObserver mMsgOserver = new MessageProcessorObserver(this);

    /**
     * Returns true when the start must be refused. A null listener is only logged, with no
     * callback. A running uploader or downloader is reported through onError 39302 on a fresh
     * guard, with no onEnd. Returns false only when the listener is non-null and no worker is
     * running.
     */
    private boolean checkError(IPimTaskListener pimTaskListener) {
        if (pimTaskListener == null) {
            Logger.error(TAG, "pimTaskListener is null.");
        } else if (mUploader != null && mUploader.isRunning()) {
            PimTaskGuard pimTaskGuard = new PimTaskGuard(pimTaskListener);
            pimTaskGuard.onError(39302, "mUploader is running.");
            Logger.error(TAG, "mUploader is running.");
        } else if (mDownloader != null && mDownloader.isRunning()) {
            if (pimTaskListener != null) {
                PimTaskGuard pimTaskGuard = new PimTaskGuard(pimTaskListener);
                pimTaskGuard.onError(39302, " mDownloader is running.");
            }
            Logger.error(TAG, " mDownloader is running.");
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only a lock result of 1 blocks the task. That case is reported through onError and then
     * onEnd, whose guard also resets the ServiceLocator. Any other result, a missing lock or a
     * null listener lets the task proceed.
     */
    private boolean checkLock(IPimTaskListener pimTaskListener) {
        if (mLock != null && pimTaskListener != null) {
            int ret = mLock.getLock();
            switch (ret) {
                // 本地已被锁定
                case 1:
                    Logger.error(TAG, "local is locked");
                    PimTaskGuard pimTaskGuard = new PimTaskGuard(pimTaskListener);
                    pimTaskGuard.onError(39302, "local is locked.");
                    pimTaskGuard.onEnd(null);

                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Synchronized together with getRecevedNum so that increments and reads of the counter are
     * consistent across threads.
     */
    final synchronized void messageReceived() {
        ++mRecevedNum;
    }

    @Override
    public void cancelBackup() {
        // Cancelling when nothing is running only logs; no listener is told.
        if (mUploader != null && mUploader.isRunning()) {
            mUploader.cancel();
        } else {
            Logger.error(TAG, "MsgBackup not running");
        }
    }

    @Override
    public void cancelRestore() {
        if (mDownloader != null && mDownloader.isRunning()) {
            mDownloader.cancel();
        } else {
            Logger.error(TAG, "MsgRestore not running");
        }
    }

    @Override
    public PimDeviceListBean getCloudDeviceList() {
        DeviceHandler handler = new DeviceHandler();
        return handler.getCloudDeviceList();
    }

    @Override
    public PimMessageCountBean getCloudMsgCount() {
        MsgCountHandler handler = new MsgCountHandler();
        return handler.getCloudMsgCount();
    }

    public synchronized int getRecevedNum() {
        return mRecevedNum;
    }

    @Override
    public void getThisPhoneMessageCount(IGetThisPhoneMessageListener listener) {
        // With a null listener no worker is started and no count is delivered.
        if (listener != null) {
            ThisPhoneMessageCountWorker worker = new ThisPhoneMessageCountWorker(listener);
            worker.start();
        }

    }

    @Override
    public void startBackup(IPimTaskListener iPimTaskListener, PimConfig pimConfig) {
        // checkError runs first, so the lock is asked for only when the listener is non-null and
        // no worker is running.
        if (!checkError(iPimTaskListener) && !checkLock(iPimTaskListener)) {
            PimTaskGuard pimTaskGuard = new PimTaskGuard(iPimTaskListener);
            // The new worker replaces the field, so later busy checks and cancelBackup act on this
            // task.
            mUploader = new MessageBackupWorker(pimTaskGuard, pimConfig);
            mUploader.start();
        }
    }

    @Override
    public void startRestore(IPimTaskListener iPimTaskListener, PimConfig pimConfig) {
        if (!checkError(iPimTaskListener) && !checkLock(iPimTaskListener)) {
            PimTaskGuard pimTaskGuard = new PimTaskGuard(iPimTaskListener);
            mDownloader = new MessageRestoreWorker(pimTaskGuard, pimConfig);
            // Only restore receives the observer, so mRecevedNum counts only what the restore
            // worker reports.
            mDownloader.setMessageObserver(mMsgOserver);
            mDownloader.start();
        }
    }

}
