/*
 * Publishes call-log backup lifecycle events to observers through dispatchEvent, choosing
 * different PimEvent codes for automatic and other runs. A request sets the shared backingUp flag,
 * and the started, finished and result notifications clear it. The finished and result
 * notifications either stamp or reuse the persisted calllog_process_end_time and attach it to the
 * event. Result notifications for automatic runs also record statistics events.
 */
package com.baidu.netdisA.backup.pim.calllog;

import com.baidu.netdisA.backup.pim.logic.ObservableSubject;
import com.baidu.netdisA.backup.pim.logic.PimEvent;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;

/**
 * CallLogStatusReporter
 * 
 * type 为 16 时表示自动备份
 */
public class CallLogStatusReporter extends ObservableSubject {
    /**
     * Static, so every reporter instance in the process shares this flag.
     */
    private static boolean backingUp = false;
    
    private void resetBackingUp() {
        backingUp = false;
    }

    public void notifyBackupRequested() {
        backingUp = true;
        PimEvent event = new PimEvent(10000);
        dispatchEvent(event);
    }
    
    /**
     * Clears the request flag first, so isBackingUp turns false as soon as a run starts rather
     * than when it ends.
     */
    public void notifyBackupStarted(int type) {
        resetBackingUp();
        PimEvent event = type == 16
                ? new PimEvent(10006)
                : new PimEvent(10003);
        dispatchEvent(event);
    }
    
    /**
     * The percent is passed through unchecked as a long under backup_percent, with 10004 for
     * automatic runs and 10001 otherwise.
     */
    public void notifyBackupProgress(int percent, int type) {
        PimEvent event = type == 16
                ? new PimEvent(10004)
                : new PimEvent(10001);
        event.putLong("backup_percent", percent);
        dispatchEvent(event);
    }
    
    public void notifyBackupFinished(CallLogBackupResultBean resultBean, int type) {
        resetBackingUp();
        PimEvent event;
        if (type == 16) {
            event = new PimEvent(10008);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("callog_auto_backup_fail");
        } else {
            event = new PimEvent(10007);
        }
        
        long processTime = 0;
        // The end time is refreshed only when at least one log was uploaded. A null bean or zero
        // successes reports the previously stored calllog_process_end_time instead.
        if (resultBean != null && resultBean.getSuccessCount() > 0) {
            processTime = System.currentTimeMillis();
            PersonalConfigStore.getInstance().putLong("calllog_process_end_time", processTime);
            PersonalConfigStore.getInstance().commit();
        } else {
            processTime = PersonalConfigStore.getInstance().getLong("calllog_process_end_time");
        }
        
        event.putLong("backup_time", processTime);
        event.putExtra("backup_result", resultBean);
        dispatchEvent(event);
    }
    
    public void notifyDeviceInfo(ArrayList<DeviceInfoBean> deviceInfo) {
        CollectionUtils.isCollectionEmpty(deviceInfo);
        PimEvent event = new PimEvent(20000);
        event.putExtra("get_device_result", deviceInfo);
        dispatchEvent(event);
    }
    
    /**
     * Unlike notifyBackupFinished, this method dereferences resultBean without a null check, so it
     * must not be null.
     */
    public void notifyBackupResult(boolean isSuccess, CallLogBackupResultBean resultBean, 
            int type) {
        resetBackingUp();
        int successCount = resultBean.getSuccessCount();
        PimEvent resultEvent;
        if (type == 16) {
            resultEvent = new PimEvent(10005);
            // For automatic runs, the run counts as a success when isSuccess is true and anything
            // was uploaded or already present. For example, total 10, success 0, repeat 10 is a
            // success but logs no count event. An empty source (totalCount 0) is also logged as a
            // success, and every other case as a failure.
            if (resultBean.getRepeatCount() + successCount > 0 && isSuccess) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "callog_auto_backup_success");
                if (successCount > 0) {
                    NetdiskStatisticsLogForMutilFields
                            .getInstance()
                            .logEventCount(successCount,
                                    "callog_auto_backup_success_count");
                }
            } else if (resultBean.getTotalCount() == 0) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "callog_auto_backup_success");
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "callog_auto_backup_fail");
            }
        } else {
            resultEvent = new PimEvent(10002);
        }
        long processTime = 0;
        // Repeats count here, unlike in notifyBackupFinished: success 0 with repeat 3 still stamps
        // the current time.
        if (resultBean.getRepeatCount() + successCount > 0) {
            processTime = System.currentTimeMillis();
            PersonalConfigStore.getInstance().putLong("calllog_process_end_time", processTime);
            PersonalConfigStore.getInstance().commit();
        } else {
            processTime = PersonalConfigStore.getInstance().getLong("calllog_process_end_time");
        }

        String notifyMsg = String.format("notify center end backup totla = %d, "
                + "success = %d, repeat = %d", 
                resultBean.getTotalCount(),
                successCount, 
                resultBean.getRepeatCount());
        
        resultEvent.putLong("backup_time", processTime);
        resultEvent.putBoolean("backup_state", isSuccess);
        resultEvent.putExtra("backup_result", resultBean);
        dispatchEvent(resultEvent);
    }
    
    /**
     * True from notifyBackupRequested until the next started, finished or result notification.
     */
    public boolean isBackingUp() {
        return backingUp;
    }
}
