/*
 * Runs automatic file backup for the logged-in account. tryStartBackup loads the BackupPathStore,
 * creates a FileWatcher over its top-level local folders and starts it. Each batch of changed
 * paths reaches processChanges, which builds one FileBackupTask per remote target and starts the
 * BackupScheduler, whose onComplete ends the run. backupState moves between 1 (preparing), 2
 * (backing up) and 3 (ended), and each change is passed to the registered listeners. The static
 * lock guards the watcher and path changes, and listenerLock guards the listener list.
 */
package com.baidu.netdisA.backup.filebackup;

import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.constant.BackupGuideUtil;
import com.baidu.netdisA.backup.BackupPrivilegeUtils;
import com.baidu.netdisA.backup.transfer.BackupScheduler;
import com.baidu.netdisA.backup.transfer.ISchedulerListener;
import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.activation.ActivationStats;

import java.util.ArrayList;
import java.util.List;

public class FileBackupManager implements ISchedulerListener{
    
    private BaseFileWatcher watcher;
    /**当前备份进程的状态*/
    private int backupState = 3;
    /**
     * Holds the error code of the last transition to state 3; 0 means success.
     */
    private int failCode = 0;
    private Context appContext;
    private BackupPathStore pathStore;
    /**管理上传任务的任务调度*/
    private BackupScheduler transferQueue;

    private ArrayList<IBackupListener> listeners;

    /**
     * Captured once in the constructor from bduss and uid, so tasks built later keep the account
     * that was active at that time.
     */
    private final String userName;
    private final String userToken;
    
    private static final Object lock = new Object();
    private static final Object listenerLock = new Object();
    
    public FileBackupManager(){
        appContext = BaseApplication.getAppContext();
        pathStore = new BackupPathStore(appContext);
        transferQueue = new BackupScheduler();
        listeners = new ArrayList<IBackupListener>();
        
        AccountUtils accountUtils = AccountUtils.getInstance();
        
        userName = accountUtils.getBduss();
        userToken = accountUtils.getUid();
    }
    
    //处理文件扫描中的变更
    final void processChanges(ArrayList<String> changes) {
        
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("FILE_BACK_UP_START");
        
        for (int i = 0; i < changes.size(); i++) {//遍历有变化的各个文件夹，1.遍历远端文件夹=>2.创建上传任务=>3.添加上传任务
            String localPath = changes.get(i);
            ArrayList<String> remotePaths = pathStore
                    .getRemotePathsFor(localPath);
            for (int j = 0; j < remotePaths.size(); j++) {
                ArrayList<FileBackupTask> tasks = new ArrayList<FileBackupTask>(1);
                FileBackupTask task = new FileBackupTask(appContext, localPath,
                        remotePaths.get(j), userName, userToken);
                tasks.add(task);
                // Each task is queued in its own one-element list.
                transferQueue.addAllTasks(tasks);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("change files ").append(localPath).append(" ")
                    .append(remotePaths);
        }
        
        if (changes.size() > 0) {
            int errorCode = checkNetworkState();
            if (errorCode != 0) {
                onComplete(errorCode);
            } else {
                // 2：备份开始
                setBackupState(2, 0);
                transferQueue.setListener(this);
                transferQueue.startWorker(this, 2);
            }
        } else {
            // 7：没有任务
            onComplete(7);
        }
    }
    
    //通知所有的监听 备份结束
    private void notifyComplete(int err) {
        // Runs listener callbacks while holding listenerLock, so addListener and removeListener
        // wait until every callback returns.
        synchronized (listenerLock) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IBackupListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onComplete(err);
                }
            }
        }
    }
    
    //交给文件扫描器处理该目录
    private void removeFromWatcher(String localPath) {
        watcher.removeTask(localPath);
    }
    
    //把本地备份目录交给文件扫描器
    private void syncWatchPaths() {
        watcher.updateTasks(pathStore.getLocalPaths());
    }
    
    //通知所有的监听 备份开始
    private void notifyBackupStart() {
        synchronized (listenerLock) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IBackupListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onBackupStart();
                }
            }
        }
    }
    
    //通知所有的监听 备份准备
    private void notifyBackupPrepare() {
        synchronized (listenerLock) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IBackupListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onBackupPrepare();
                }
            }
        }
    }
    
    public int getBackupState() {
        return backupState;
    }

    /**
     * Maps an error code to the label sent with the FILE_BACK_UP_FAIL event; codes outside the
     * switch, such as 0 and 9, log DEFAULT.
     */
    public void logFailure(int err) {
        String status;
        switch (err) {
        case 4:
            status = "STOP_BY_HAND";
            break;
        case 6:
            status = "NO_REMOTE_SPACE";
            break;
        case 2:
            status = "NO_NETWORK";
            break;
        case 5:
            status = "LOW_POWER";
            break;
        case 3:
            status = "NO_SDCARD";
            break;
        case 7:
            status = "NO_TASK";
            break;
        case 8:
            status = "ALL_TASK_FAILED";
            break;
        case 1:
            status = "NO_WIFI";
            break;
        default:
            status = "DEFAULT";
            break;
        }

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("FILE_BACK_UP_FAIL", status);
    }

    //设置备份过程的状态
    protected void setBackupState(int state, int err) {
        // Repeats of the current state are dropped except for 3, so every completion notifies
        // listeners with its code. Example: 2 then 2 notifies once, while 3 then 3 notifies twice.
        if (state != backupState || state == 3) {
            StringBuilder sb = new StringBuilder();
            sb.append("setBackupState ").append(state).append(" ").append(err);
            backupState = state;
            // failCode is updated only on transitions to state 3.
            if (state == 3) {
                this.failCode = err;
            }
            
            // A state other than 1, 2 or 3 is stored without notifying anyone.
            if (null != listeners && !listeners.isEmpty()) {
                switch (state) {
                //当前状态为备份准备
                case 1:
                    notifyBackupPrepare();
                    break;
                //当前状态为备份开始
                case 2:
                    notifyBackupStart();
                    break;
                //当前状态为备份结束
                case 3:
                    notifyComplete(err);
                    break;
                default:
                    break;
                }
            }
        }
    }

    //观察者模式的实现 向备份监听者列表中添加监听者
    public void addListener(IBackupListener listener) {
        synchronized (listenerLock) {
            // Null listeners and duplicates are ignored.
            if (null != listener && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
    
    // 添加备份目录时,保存相应的远端目录
    public void onPathAdded(String path) {
        // Saves the folder first, then acts only if a watcher is running: it marks state 1,
        // rescans the folder and re-parents existing local folders. Any local folder for which
        // comparePaths(existing, new) returns -1 stops being observed and moves from the local
        // list to the store's remotePaths list. The new folder is then added to the local list and
        // observed.
        int status;
        //把目录添加到pathStore中
        pathStore.addPath(path);
        
        synchronized (lock) {
            //判断是否正在备份
            if (watcher != null) {
                status = 1;
                this.setBackupState(status, 0);
                /* 更新本地与远端替换的对照关系 */
                List<String> localPaths = pathStore.getLocalPaths();

                // 交给文件扫描器处理该目录
                removeFromWatcher(path);

                // 查看是否有本地子集文件路径
                for (int i = 0; i < localPaths.size(); i++) {
                    if (FileUtils.comparePaths(localPaths.get(i), path) == -1) {
                        String localPath = localPaths.get(i);
                        watcher.removePath(localPath);
                        pathStore.getRemotePaths().add(localPath);
                        localPaths.remove(i);
                        // i-- keeps the loop on the element that slid into the removed index.
                        i--;
                        StringBuilder sb = new StringBuilder();
                        sb.append("add path ").append(path).append("delete child path ").append(localPath);
                    }
                }

                // 加入本地路径并开始观察
                localPaths.add(path);
                watcher.addPath(path);
            }
        }
    }
    
    public int getFailCode() {
        return failCode;
    }
    
    //观察者模式的实现 从备份监听者列表中删除监听者
    public void removeListener(IBackupListener listener) {
        synchronized (listenerLock) {
            if (null != listener) {
                listeners.remove(listener);
            }
        }
    }
    
    /**
     * 删除备份目录,并把其下的嵌套目录改为独立观察
     * @param path
     */
    public void onPathRemoved(String path) {
        //本地路径中删除
        pathStore.deletePath(path);
        
        // In-memory state is adjusted only when a watcher is running. A folder on the store's
        // remotePaths list is simply removed from it. Otherwise the folder stops being observed
        // and its queued tasks are dropped. Then each folder on that list for which
        // comparePaths(removed, candidate) returns 1 is rescanned, observed and moved to the local
        // list, and finally the removed folder leaves the local list.
        synchronized (lock) {
            //判断是否正在备份
            if (watcher != null) {
                
                ArrayList<String> remotePaths = pathStore.getRemotePaths();
                if (remotePaths.contains(path)) {
                    /* 如果是填入远端备份路径中，直接删除 */
                    remotePaths.remove(path);
                } else {
                    //停止该目录的文件观察
                    watcher.removePath(path);
                    
                    // 从上传队列中删除该目录的任务
                    transferQueue.removeTasksUnder(path);
                    
                    // 嵌套路径列表
                    ArrayList<String> nestedList = remotePaths;

                    // 如果远端列表>1
                    if (nestedList.size() > 1) {
                        // 新建列表保留远程路径列表数据
                        ArrayList<String> remoteCopy = new ArrayList<String>();
                        remoteCopy.addAll(remotePaths);
                        // 剔除嵌套路径
                        pathStore.removeNestedPaths(remoteCopy);
                        nestedList = remoteCopy;
                    }

                    for (int i = 0; i < nestedList.size(); i++) {
                        if (FileUtils.comparePaths(path, nestedList.get(i)) == 1) {
                            String localPath = nestedList.get(i);
                            //交给文件扫描器处理
                            removeFromWatcher(localPath);
                            //观察子目录
                            watcher.addPath(localPath);
                            //把删除种的远程文件夹添加到本地
                            pathStore.getLocalPaths().add(localPath);
                            //删除嵌套的远程文件夹
                            pathStore.getRemotePaths().remove(localPath);
                            StringBuilder sb = new StringBuilder();
                            sb.append("delete path ").append(path)
                                    .append(" add child path ")
                                    .append(localPath);
                        }
                    }

                    pathStore.getLocalPaths().remove(path);
                }
            }
        }
    }
    
    //判断当前状态是否为备份中
    public boolean isBackingUp() {
        // True only in state 2, not while preparing.
        if (backupState == 2) {
            return true;
        }
        return false;
    }
    
    //判断当前是否存在sdcard
    public boolean isBackupAllowed() {
        // Needs either primary or secondary storage to be present.
        return DeviceFileCache.getInstance(appContext)
                .hasPrimaryStorage()
                || DeviceFileCache.getInstance(appContext)
                        .hasSecondaryStorage();
    }
    
    /**
     * Without the backup privilege, this broadcasts an expired-membership notice if either VIP
     * level is expired, and a guide prompt otherwise. With the privilege, it acts only when no
     * watcher exists, the user is logged in, file_auto_backup is on and storage is present: it
     * moves to state 1, loads the path store and starts a watcher. With no local folders it ends
     * at once with code 7 but still starts the watcher, so folders added later through onPathAdded
     * are observed.
     */
    public void tryStartBackup() {
        // 没有特权,则弹出提示升级
        boolean isFileBackupAllowed = BackupPrivilegeUtils
                .isFileBackupAllowed();

        if (!isFileBackupAllowed) {

            AccountUtils accountUtils = AccountUtils.getInstance();
            boolean isOverdue = accountUtils.isVipExpired()
                    || accountUtils.isSvipExpired();
            if (isOverdue) {
                BackupGuideUtil.sendVipOverdueBroadcast(BaseApplication
                        .getAppContext());
            } else {
                BackupGuideUtil.sendShowGuideBroadcast(BaseApplication
                        .getAppContext());
            }
        } else {
            synchronized (lock) {
                if (watcher == null) {
                    if (AccountUtils.getInstance().isLogin()
                            && PersonalConfigStore.getInstance()
                                    .getBoolean("file_auto_backup")) {
                        //文件扫描前的配置步骤
                        if (isBackupAllowed()) {
                            setBackupState(1, 0);
                            //路径保存加载
                            pathStore.load();
                            // The watcher must exist before syncWatchPaths, which passes the local
                            // folders to its scanner.
                            watcher = new FileWatcher(this, appContext);
                            //本地文件夹加载到watch中
                            syncWatchPaths();
                            //没有本地备份目录，则结束备份(没有任务)
                            if (pathStore.getLocalPaths().size() <= 0) {
                                setBackupState(3, 7);
                            }
                            //开始批量文件扫描
                            watcher.start(pathStore.getLocalPaths());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Acts only while a watcher exists. It clears the cached reachability before rechecking, then
     * either ends with the error or restarts the scheduler in state 2.
     */
    public void resumeBackup() {
        if (watcher != null) {
            UrlReachabilityChecker.reset();
            int errorCode = checkNetworkState();
            if (errorCode != 0) {
                setBackupState(3, errorCode);
            } else {
                setBackupState(2, 0);
                transferQueue.setListener(this);
                transferQueue.startWorker(this, 2);
            }
        }
    }
    
    /**
     * 检测网络可用状况
     */
    public int checkNetworkState() {
        // The checks run in order and the first failure wins: 2 for the connectivity check, 1 when
        // not on Wi-Fi, 3 with no SD card and 5 on low battery; 0 means all checks passed.
        int errorCode = 0;
        //判断网络是否可用
        if (!NetWorkUtils.isConnected(BaseApplication.getAppContext())
                || UrlReachabilityChecker.isReachable()) {
            errorCode = 2;
        } else {
            //网络可用时判断是否为wifi
            if (!NetWorkUtils.isWifi(BaseApplication.getAppContext())) {
                errorCode = 1;
                //判断SD是否可同步
            } else if (!DevicePaths.isSdCardAvailable()) {
                errorCode = 3;
                //判断当前是否低电量
            } else if (BatteryMonitor.isLowPower()) {
                errorCode = 5;
            }
        }
        return errorCode;
    }
    
    /**
     * Stops observation and the threads, drops the in-memory paths and queued tasks, then ends
     * with code 4; nothing happens when no watcher is running.
     */
    public void stopBackup() {
        synchronized (lock) {
            if (watcher != null) {
                //停止watcher
                watcher.stop();
                //清空保存的path
                pathStore.clear();
                //释放watcher
                watcher = null;
                transferQueue.isRunning();
                transferQueue.clearQueue();
                //设置为备份结束，手动停止
                setBackupState(3, 4);
            }
        }
    }
    
    /**
     * Interrupting the scan thread ends its current sleep; that pass's scan is skipped, and the
     * thread goes back to sleeping if still running.
     */
    public void interruptBackup() {
        if (null != watcher) {
            watcher.interruptScan();
        }
    }

    //备份过程结束的回调
    @Override
    public void onComplete(int err) {
        if (err == 0) {
            //判断成功数量大于0才设置成功
            if (transferQueue.getCompletedCount() > 0) {

                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("FILE_BACK_UP_SUCCESS");

                //备份结束时间设置
                PersonalConfigStore.getInstance().putLong("file_backup_end_time", System.currentTimeMillis());
            } else {
                err = 8;
            }
        } else if(err == 9) {
            BackupGuideUtil.sendVipOverdueBroadcast(BaseApplication
                    .getAppContext());
        }
        //设置当前备份状态
        setBackupState(3, err);
        ActivationStats.reportFileBackup();
        if (err != 0) {
            logFailure(err);
        }
    }
    
}
