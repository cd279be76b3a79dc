/*
 * Process-wide coordinator for message backup and restore. Tasks sit in a TaskQueue, and each
 * start method adds a task only when the queue is empty. The result receivers remove the head when
 * a task reports a finishing code. Each task kind has its own receiver and CallbackList, so
 * listeners for manual backup, automatic backup and restore hear only their own kind. The
 * device-list fetch runs outside the queue.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.smsmms.logic.SmsBackupTask;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.permission.IPermissionCheckListener;
import com.baidu.netdisA.permission.IPermissionHelper;
import com.baidu.netdisA.permission.PermissionCheckTimeHelper;
import com.baidu.netdisA.permission.PermissionHelperFactory;
import com.baidu.netdisA.permission.SmsPermissionChecker;
import com.baidu.pim.PimDeviceListBean;

@SuppressLint("StaticFieldLeak")
public class SmsTaskManger {

    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built manager
     * to other threads.
     */
    private static volatile SmsTaskManger instance = null;
    private BaseAsyncTask deviceListTask;

    public static SmsTaskManger getInstance() {

        if (instance == null) {
            synchronized (SmsTaskManger.class) {
                if (instance == null) {
                    // resetInstance clears this field, so the next call builds a new manager with
                    // an empty queue and no registered callbacks.
                    Context context = BaseApplication.appContext;
                    instance = new SmsTaskManger(context);
                }
            }

        }

        return instance;
    }

    /**
     * sms 逻辑层 的 回调机制
     */
    private RestoreResultReceiver restoreReceiver;
    private ManualBackupResultReceiver manualReceiver;
    private AutoBackupResultReceiver autoReceiver;

    /**
     * 恢复时，还原短信
     */
    CallbackList restoreCallbacks;

    /**
     * 手动备份
     */
    CallbackList manualCallbacks;

    /**
     * 自动备份
     */
    CallbackList autoCallbacks;

    /**
     * 任务执行队列如果有短信备份的 任务，  则查询状态，返回给 界面层
     *
     * @param type     type=1,手动备份，type=2，还原
     * @param callback 界面层回调接口实现或者码
     * @param smst     短信备份任务
     */
    private void dispatchStatus(int type, ISmsCallback callback, SmsTask smst) {
        // Reports only for a SmsBackupTask with status 0; a restore task or any other status sends
        // nothing, so the caller gets no callback.
        if (smst instanceof SmsBackupTask && smst.getStatus() == 0) { // sms备份

            // Example: type 1 sends 119 in the waiting state and 118 in the completed state. Type
            // 2 sends 126 and 125. The start and idle states send nothing.
            if (smst.getState() == smst.getWaitingState()) {
                if (type == 1) { // 手动备份
                    callback.onSmsCallBack(119, null);
                } else if (type == 2) { // 还原
                    callback.onSmsCallBack(126, null);
                }
            } else if (smst.getState() == smst.getCompletedState()) {
                if (type == 1) { // 手动备份
                    callback.onSmsCallBack(118, null);
                } else if (type == 2) { // 还原
                    callback.onSmsCallBack(125, null);
                }
            }
        }


    }

    /**
     * 判断短信是否开启
     */
    private boolean isSmsBackupEnabled(Context context) {
        // Requires a context, a logged-in account and the sms_backup_checked setting, which
        // defaults to false when never stored.
        return context != null && AccountUtils.getInstance().isLogin()
                && PersonalConfigStore.getInstance().getBoolean(
                "sms_backup_checked", false);
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Shared with the three result receivers, which remove index 0. Because tasks are added only
     * to an empty queue, index 0 is the current task.
     */
    TaskQueue taskQueue = new TaskQueue();

    private SmsTaskManger(Context context) {
        this.context = context;
        restoreCallbacks = new CallbackList();
        manualCallbacks = new CallbackList();
        autoCallbacks = new CallbackList();
        permissionHelper = PermissionHelperFactory.createDefaultHelper();

        // All three receivers share one handler on the main looper, so their onResult and the
        // callback dispatch run on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        restoreReceiver = new RestoreResultReceiver(this, handler);
        manualReceiver = new ManualBackupResultReceiver(this, handler);
        autoReceiver = new AutoBackupResultReceiver(this, handler);
    }

    Context context;
    private IPermissionHelper permissionHelper;


    private void cancelDeviceListTask() {
        // Only a fetch that is still running is cancelled; a pending or finished one is left
        // alone.
        if (deviceListTask != null && deviceListTask.getStatus() == AsyncTask.Status.RUNNING){
            deviceListTask.cancel(true);
        }
    }

    /**
     * 手动备份
     */
    public void startManualBackup(ISmsCallback callback) {

        // With an empty queue, a new manual backup is queued and the callback is registered before
        // start, so it hears the task's first codes. With one queued task, the caller only gets a
        // status from dispatchStatus and is not registered.
        if (taskQueue.size() == 0) {
            SmsTask task = new SmsBackupTask(context, manualReceiver, 1);
            taskQueue.add(task);
            registerManualBackupCallback(callback);
            task.start();
        } else if (taskQueue.size() == 1 ) {
            SmsTask task = taskQueue.get(0);
            dispatchStatus(1, callback, task);
        }
    }

    public void registerManualBackupCallback(ISmsCallback callback) {
        manualCallbacks.add(callback);
    }

    public void unregisterManualBackupCallback(ISmsCallback callback) {
        manualCallbacks.remove(callback);
    }

    /**
     * 自动备份
     */
    public void startAutoBackup() {
        // Automatic backup returns silently unless backup is enabled and the device is on Wi-Fi.
        if (!isSmsBackupEnabled(context)) {
            return;
        }

        // 判断是否是wifi
        if (!NetWorkUtils.isWifi((BaseApplication.getAppContext()))) {
            return;
        }

        // Missing permissions only broadcast notify type 1, and no task is created.
        if (!permissionHelper.isAllPermissionsGranted(context, IPermission.SMS_CONTACTS_CALL_LOG_PERMISSIONS)) {
            BaseApplication.getAppContext().sendBroadcast(new Intent()
                    .setAction("com.baidu.netdisA.permission.action.NOTIFY")
                    .putExtra("key_notify_type", 1));// 后台通知
        } else {
            // 短信权限检测
            PermissionCheckTimeHelper settings = new PermissionCheckTimeHelper();
            // The extra permission check runs only when checks are enabled and
            // shouldCheckPermission(1) returns false. Its result goes to PermissionResultListener,
            // and the backup below starts regardless.
            if (settings.isPermissionCheckEnabled()) {
                if (!settings.shouldCheckPermission(1)) {
                    IPermissionCheckListener listener = new PermissionResultListener(this);
                    SmsPermissionChecker checker = new SmsPermissionChecker(BaseApplication.getAppContext(), listener);
                    checker.startCheck();
                }
            }


            // Unlike manual backup, no callback is registered here; listeners must come from
            // registerAutoBackupCallback.
            if (taskQueue.size() == 0) {
                SmsTask task = new SmsBackupTask(context, autoReceiver, 0);
                taskQueue.add(task);
                task.start();
            } else {
                taskQueue.size();
            }

        }

    }

    public void registerAutoBackupCallback(ISmsCallback callback) {
        autoCallbacks.add(callback);
    }

    public void unregisterAutoBackupCallback(ISmsCallback callback) {
        autoCallbacks.remove(callback);
    }

    public boolean hasCompletedBackup() {
        // True only when the head task has status 0 and is in its completed state, meaning
        // StartState has already handed it to run.
        if (taskQueue != null && taskQueue.size() > 0) {
            SmsTask task = taskQueue.get(0);
            //备份
            if (task.status == 0) {
                if (task.getState() == task.getCompletedState()) {
                    return true;
                }
            }
        }
        return false;
    }


    public void resumeTask() {
        if (!isSmsBackupEnabled(context)) {
            return;
        }
        // Acts only on a status-0 head task in the completed state; for any other task or state
        // nothing is resumed.
        if (taskQueue != null && taskQueue.size() > 0) {
            SmsTask task = taskQueue.get(0);
            //备份
            if (task.status == 0) {
                if (task.getState() == task.getCompletedState()) {
                    task.resume();
                }
            }
        }
    }

    /**
     * 还原 restore
     *  1. 把 restoreReceiver 的java 对象 和 SmsRestoreTask 关联
     *  2. 设置参数到 SmsRestoreTask
     */
    public void startRestore(boolean isReplace, String devId, ISmsCallback callback) {
        // Mirrors startManualBackup with type 2. With one queued task, the caller only gets a
        // status. With an empty queue, a new restore task gets its options before start, because
        // run reads them.
        if (taskQueue.size() == 1) {
            dispatchStatus(2, callback, taskQueue.get(0));
        } else if (taskQueue.size() == 0) {

            SmsTask task = new SmsRestoreTask(context, restoreReceiver);
            taskQueue.add(task);
            SmsRestoreTask restoreTask = (SmsRestoreTask) task;
            restoreTask.setOptions(isReplace, devId);


            registerRestoreCallback(callback);

            restoreTask.start();
        }
    }

    public void registerRestoreCallback(ISmsCallback callback) {
        restoreCallbacks.add(callback);
    }

    public void unregisterRestoreCallback(ISmsCallback callback) {
        restoreCallbacks.remove(callback);
    }

    /**
     * 取消sms 备份或者还原的任务
     */
    public void cancelTask() {
        new StringBuilder("mSmsActionList size is ").append(
                taskQueue.size());
        // For a restore task, resume goes through its state. Only the completed state acts,
        // switching to waiting and cancelling the client restore; the other states ignore it.
        if (taskQueue != null && taskQueue.size() > 0) {
            SmsTask task = taskQueue.get(0);
            task.resume();
        }
    }


    /**
     * 异步获取设备列表
     * @param callback 回调接口
     */
    public void fetchDeviceList(ISmsCallback callback) {
        // Each call replaces the stored task, so cancelDeviceListTask reaches only the most recent
        // fetch; the fetch is not queued and can overlap a backup or restore.
        deviceListTask = new DeviceListFetchTask(this, callback);
        deviceListTask.execute(new PimDeviceListBean[0]);
    }


    public void clearTasks() {
        // remove ignores an out-of-range index, so on an empty queue only the fetch cancellation
        // has an effect.
        taskQueue.remove(0);
        cancelDeviceListTask();
    }



}
