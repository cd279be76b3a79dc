/*
 * Runs album backup for one media kind, photo or video, chosen at construction. startBackup checks
 * Wi-Fi, storage, login and settings, then collects files, fetching the server config first if
 * needed. It queues one AlbumBackupTask per file in BackupScheduler and starts the worker with
 * this manager as listener. The scheduler reports back through onComplete, which records the end
 * time, schedules a config upload, moves to state 3 and replays any restart requested in the
 * meantime. State fields are volatile because several threads read them; stateLock pairs
 * cancelBackup with the wait in startBackup, and listenerLock guards the listener list.
 */
package com.baidu.netdisA.backup.albumbackup;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.constant.BackupGuideUtil;
import com.baidu.netdisA.backup.BackupPrivilegeUtils;
import com.baidu.netdisA.backup.filebackup.IBackupListener;
import com.baidu.netdisA.backup.transfer.BackupScheduler;
import com.baidu.netdisA.backup.transfer.ISchedulerListener;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.transfer.transmitter.util.CountdownTimer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册备份管理器
 * 
 */
public class AlbumBackupManager implements ISchedulerListener {

    // 传输队列
    private BackupScheduler transferQueue;

    // 监听队列锁
    private final Object listenerLock = new Object();

    // 状态锁
    private final Object stateLock = new Object();

    // 监听队列
    private ArrayList<IBackupListener> listeners;

    // 绝对路径和相对路径 转换
    private BackupDirsManager localPathResolver;

    // 扫描需要备份的文件
    private AlbumFileQuery fileScanner;

    // 是否为视频标记
    private boolean isVideo;

    /**
     * Set when a start arrives during a run, or after errCode 4 while auto backup is on;
     * resumeIfPending consumes it once.
     */
    private volatile boolean restartPending;

    /**
     * True while a cancel is outstanding against a running scheduler. It is cleared when the state
     * becomes 3, by checkPreconditions when login or settings are missing, or by cancelBackup when
     * nothing is running.
     */
    private volatile boolean cancelled;

    /**
     * Set after startBackup has actually waited out a cancel. While auto backup is enabled, the
     * next state-3 notification is then skipped and the flag resets.
     */
    private volatile boolean waitedForCancel = false;

    // 1 准备, 2 备份中, 3 停止
    private volatile int backupState = 3;

    /**
     * Error code that came with the most recent transition to state 3.
     */
    private volatile int stopReason = 0;

    /**
     * Records whether the pending restart must scan all files; it is reset once startBackup has
     * collected files.
     */
    private boolean fullSyncPending = false;

    private AutoBackupSettings conditionChecker;

    /**
     * Armed in onBackupFinished; its callback, TransferCallback, asks CloudFileOperator for a
     * diff.
     */
    private CountdownTimer timeoutTimer = new CountdownTimer(15000L, new TransferCallback(this));

    public AlbumBackupManager(boolean isVideo) {
        this.isVideo = isVideo;
        listeners = new ArrayList<>();
        transferQueue = new BackupScheduler();
        localPathResolver = new BackupDirsManager(isVideo);
        fileScanner = new AlbumFileQuery();
        conditionChecker = new AutoBackupSettings();
    }

    /**
     * Without a stored config, fetchBackupConf runs synchronously on this thread. If it fails, an
     * empty result is returned and startBackup stops with reason 7. A full sync uses scanAllFiles;
     * otherwise getNeedBackupFiles is used.
     */
    private NeedBackupFiles collectNeedBackupFiles(String uid, String bduss, boolean fullSync) {
        NeedBackupFiles needBackupFiles;
        final boolean backupConfigGot = PersonalConfigStore.getInstance().getBoolean(AlbumBackupConfigKey.GET_BACKUP_CONF_OK, false);
        if (backupConfigGot || AlbumBackupHelper.fetchBackupConf(uid, bduss)) {
            if (fullSync) {
                needBackupFiles = fileScanner.scanAllFiles(bduss, isVideo);
            } else {
                needBackupFiles = fileScanner.getNeedBackupFiles(bduss, isVideo);
            }
        } else {
            needBackupFiles = new NeedBackupFiles();
        }
        return needBackupFiles;
    }

    private void notifyComplete(int errCode) {
        synchronized (listenerLock) {
            for (int i = 0, size = listeners.size(); i < size; i++) {
                IBackupListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onComplete(errCode);
                }
            }
        }
    }

    /**
     * Photos are queued with type 2 and videos with type 3; only the list that matches this
     * instance is used.
     */
    private void enqueueFiles(NeedBackupFiles needBackupFiles, String uid, String bduss) {
        if (!isVideo) {
            enqueueList(needBackupFiles.photoList, 2, uid, bduss);
        } else {
            enqueueList(needBackupFiles.videoList, 3, uid, bduss);
        }
    }

    private void enqueueList(ArrayList<AlbumFile> paths, int type, String uid, String bduss) {
        List<AlbumBackupTask> fileList = new LinkedList<>();
        // Walks the list from the last element to the first, so tasks reach the scheduler in
        // reverse scanner order. The remote path comes from localPathResolver.
        for (int i = paths.size() - 1; i >=0; i--) {
            AlbumFile file = paths.get(i);
            String localFile = file.getLocalPath();
            fileList.add(new AlbumBackupTask(BaseApplication.getAppContext(), localFile, localPathResolver.getRemotePath(localFile), type, file.getLmtime(),
                    uid, bduss));
        }
        transferQueue.addAllTasks(fileList);
        fileList.clear();
    }

    /**
     * Does nothing when no file completed, so a run that finished nothing neither records an end
     * time nor uploads config.
     */
    private void onBackupFinished(int errCode) {
        if (transferQueue.getCompletedCount() > 0) {
            recordProcessEndTime(errCode);
            AlbumBackupHelper.syncInBackground(AccountUtils.getInstance().getUid(), AccountUtils.getInstance().getBduss(), isVideo);
            if (null != timeoutTimer) {
                timeoutTimer.cancel();
                timeoutTimer.start();
            }
        }
    }

    /**
     * Only a stopped or cancelling manager may start. Missing Wi-Fi or storage records reason 1 or
     * 3 through setBackupState. Missing login or disabled auto backup only clears cancelled, with
     * no state change. During a run the request is stored instead: for example, startBackup(false)
     * while the scanner reports an external volume sets fullSyncPending to true.
     */
    private boolean checkPreconditions(boolean fullBackup) {
        boolean startBackup = false;
        if (backupState == 3 || cancelled) {
            if (!NetWorkUtils.isWifi(BaseApplication.getAppContext())) {
                setBackupState(3, 1);
            } else if (!DevicePaths.isSdCardAvailable()) {
                setBackupState(3, 3);
            } else if (!AccountUtils.getInstance().isLogin()) {
                cancelled = false;
            } else if (!conditionChecker.isAutoBackupEnabled()) {
                cancelled = false;
            } else {
                startBackup = true;
            }
        } else {
            // 正在备份，记下待完成后重新开始
            restartPending = true;
            fullSyncPending = fullSyncPending || fullBackup || fileScanner.isExternalVolume();
        }
        return startBackup;
    }

    private void refreshFileFilter() {
        localPathResolver.reloadBackupDirs();
        fileScanner.setFilterPaths(localPathResolver.getBackupDirs());
    }

    private void recordProcessEndTime(int errCode) {
        ActivationStats.reportBackgroundAlbumBackup();
        final String endTimeKey = isVideo ? AlbumBackupConfigKey.VIDEO_PROCESS_END_TIME : AlbumBackupConfigKey.PHOTO_PROCESS_END_TIME;
        final long timestamp = System.currentTimeMillis();
        PersonalConfigStore.getInstance().putLong(endTimeKey, timestamp);
        PersonalConfigStore.getInstance().commit();
    }

    private void resumeIfPending(boolean full) {
        if (restartPending) {
            restartPending = false;
            startBackup(full);
        }
    }

    private void cancelActiveTask() {
        if (!conditionChecker.isAutoBackupEnabled()) {
            AlbumBackupController.sendStopService(isVideo);
        }
    }

    /**
     * Blocks until setBackupState(3, ...) clears cancelled and calls notifyAll, so a new run never
     * queues files while the old one is still finishing. Interrupts are ignored and the loop keeps
     * waiting.
     */
    private void waitForCancel() {
        synchronized (stateLock) {
            while (cancelled) {
                try {
                    stateLock.wait();
                    waitedForCancel = true;
                } catch (InterruptedException e) {}
            }
        }
    }

    private void notifyBackupStart() {
        synchronized (listenerLock) {
            for (int i = 0, size = listeners.size(); i < size; i++) {
                IBackupListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onBackupStart();
                }
            }
        }
    }

    private void notifyBackupPrepare() {
        synchronized (listenerLock) {
            for (int i = 0, size = listeners.size(); i < size; i++) {
                IBackupListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onBackupPrepare();
                }
            }
        }
    }

    public void clearListeners() {
        synchronized (listenerLock) {
            listeners.clear();
        }
        // Also cancels the pending diff countdown.
        timeoutTimer.cancel();
    }

    /**
     * Acts when the state changes, and always for state 3, so a repeated stop still records its
     * reason and notifies. A pending cancel with auto backup disabled stops the service.
     */
    protected void setBackupState(int state, int errCode) {
        if (state != backupState || state == 3) {
            new StringBuilder("setBackupState ").append(state).append(" ").append(errCode);
            backupState = state;
            if (cancelled) {
                cancelActiveTask();
            }
            if (state == 3) {
                stopReason = errCode;
                synchronized (stateLock) {
                    cancelled = false;
                    stateLock.notifyAll();
                }
            }
            if (listeners != null && !listeners.isEmpty()) {
                switch (state) {
                case 3:
                    // Suppresses onComplete for the stop that follows a waited cancel, unless auto
                    // backup has been turned off.
                    if (!waitedForCancel || !conditionChecker.isAutoBackupEnabled()) {
                        notifyComplete(errCode);
                    }
                    waitedForCancel = false;
                    break;
                case 1:
                    notifyBackupPrepare();
                    break;
                case 2:
                    notifyBackupStart();
                    break;
                }
            }
        }
    }

    /** 添加监听
     * @param listener
     */
    public void addListener(IBackupListener listener) {
        synchronized (listenerLock) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Holds the instance monitor through the whole setup, including file collection and the cancel
     * wait, so concurrent starts run one after another. Settings are read again after the wait
     * because they can change during collection.
     */
    public synchronized void startBackup(boolean fullBackup) {
        new StringBuilder("startBackup isFull =").append(fullBackup).append(", ").append("isVideo = ").append(isVideo);
        if (!checkPreconditions(fullBackup)) {
            return ;
        }
        // When video backup is not allowed, this only sends a broadcast and returns, with no state
        // change.
        if (isVideo && !BackupPrivilegeUtils.isVideoBackupAllowed()) {
            if (AccountUtils.getInstance().isVipExpired() || AccountUtils.getInstance().isSvipExpired()) {
                BackupGuideUtil.sendVipOverdueBroadcast(BaseApplication.getAppContext());
            } else {
                BackupGuideUtil.sendShowGuideBroadcast(BaseApplication.getAppContext());
            }
            return ;
        }
        if (fullBackup) {
            refreshFileFilter();
        } else {
            // An incremental request becomes a full one when the scanner reports an external
            // volume.
            fullBackup = fileScanner.isExternalVolume();
        }
        setBackupState(1, 0);
        // Clears leftover tasks before collecting; onComplete also clears the queue after every
        // run.
        transferQueue.clearQueue();
        // 获取账号信息
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // 收集需要备份的文件
        NeedBackupFiles needBackupFiles = collectNeedBackupFiles(uid, bduss, fullBackup);
        fullSyncPending = false;
        waitForCancel();
        new StringBuilder("iscancel=").append(cancelled);
        if (!conditionChecker.isAutoBackupEnabled()
                || (isVideo && !conditionChecker.isVideoAutoBackup())
                || (!isVideo && !conditionChecker.isPhotoAutoBackup())) {
            setBackupState(3, 4);
        } else if (needBackupFiles.getSize() == 0) {
            setBackupState(3, 7);
        } else {
            enqueueFiles(needBackupFiles, uid, bduss);
            new StringBuilder().append(needBackupFiles.getSize());
            // The files are now in the scheduler, so the lists are emptied to release them.
            needBackupFiles.clear();
            // 添加队列完成，开始备份
            setBackupState(2, 0);
            transferQueue.setListener(this);
            transferQueue.startWorker(this, isVideo ? 1 : 0);
        }
    }

    /** 取消备份
     */
    public void cancelBackup() {
        // Records whether the scheduler is running. If it is, isRunning turns false and a
        // following startBackup waits in waitForCancel until this run reaches state 3. If nothing
        // runs, only cancelActiveTask is tried.
        if (transferQueue != null) {
            synchronized (stateLock) {
                cancelled = transferQueue.isRunning();
            }
            if (!cancelled) {
                cancelActiveTask();
            }
            new StringBuilder("cancelBackup ").append(cancelled);
        }
    }

    /** 移除监听
     * @param listener
     */
    public void removeListener(IBackupListener listener) {
        synchronized (listenerLock) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * When the scheduler is running, the cancel makes the following full start wait for that run
     * to stop before queuing files.
     */
    public void restartBackup() {
        cancelBackup();
        startFullBackup();
    }

    /**
     * 启动 全量 备份
     *
     */
    public void startFullBackup() {
        startBackup(true);
    }

    /**
     * False while a cancel is pending, even if the state is still 2.
     */
    public boolean isRunning() {
        return !cancelled && backupState == 2;
    }

    public int getBackupState() {
        return backupState;
    }

    public int getPendingCount() {
        return transferQueue.getPendingCount();
    }

    public int getStopReason() {
        return stopReason;
    }

    /**
     * Codes 10, 9, 6, 4 and 0 count as finished runs for the end time and config sync, and every
     * code moves to state 3. Code 4 with auto backup on forces a restart. Code 0 replays a pending
     * restart with the accumulated fullSyncPending; every other code replays it as full.
     */
    @Override
    public void onComplete(int errCode) {
        switch (errCode) {
        case 10:
        case 9:
        case 6:
        case 4:
        case 0:
            onBackupFinished(errCode);
            break;
        }
        if (errCode == 9) {
            BackupGuideUtil.sendVipOverdueBroadcast(BaseApplication.getAppContext());
        }
        setBackupState(3, errCode);
        transferQueue.clearQueue();
        if (errCode == 4 && conditionChecker.isAutoBackupEnabled()) {
            restartPending = true;
        }
        if (errCode == 0) {
            // Reading fullSyncPending under the instance monitor keeps checkPreconditions, which
            // runs inside the synchronized startBackup, from changing it between the read and its
            // use.
            synchronized (this) {
                resumeIfPending(fullSyncPending);
            }
        } else {
            resumeIfPending(true);
        }
        ActivationStats.reportBackgroundAlbumBackup();
    }

}
