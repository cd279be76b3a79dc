/*
 * Receives the SDK's contact sync callbacks for PimSyncManager, updates statistics and backup
 * state, and forwards every event to the manager's listeners under listenersLock. hasError links
 * onError to onEnd: an error during a sync marks it as failed, and onEnd reads and then clears the
 * mark so the next sync starts clean.
 */
package com.baidu.netdisA.backup.pim.control;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pim.PimProgressBean;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

class SyncTaskListener implements IPimTaskListener
{
    final PimSyncManager manager;
    /**
     * Set by onError for any code except 60003, and cleared at the end of onEnd.
     */
    boolean hasError = false;

    SyncTaskListener(PimSyncManager pimManager)
    {
        manager = pimManager;
        hasError = false;
    }

    @Override
    public void onCancel(String message)
    {
        // 暂停联系人
        // 记录
        NetdiskStatisticsLog.record("pim_cancel_all");
        NetdiskStatisticsLogForMutilFields.getInstance().record("pim_cancel_all");
        // 停止联系人的备份流程
        BackupController backupController = new BackupController();
        // A cancelled sync pauses the backup state before listeners are told.
        backupController.pause();
        // 通知
        synchronized (manager.listenersLock)
        {
            // Each forwarding loop reads the size once while holding listenersLock, so addListener
            // cannot change the list mid-loop.
            if (manager.listeners != null && manager.listeners.size() > 0)
            {
                int size = manager.listeners.size();
                for (int i = 0; i < size; i++)
                {
                    manager.listeners.get(i).onCancel(message);
                }
            }
        }
    }

    @Override
    public void onEnd(SyncResults results)
    {

        new StringBuilder("pim contact sync onEnd is error? ").append(hasError);
        // The success counters are recorded only when no error was reported during this sync.
        if (!hasError)
        {
            NetdiskStatisticsLog.record("pim_success_all");
            NetdiskStatisticsLogForMutilFields.getInstance().record("pim_success_all");
        }

        manager.logSyncResults(results);
        // 同步结果为激活状态时上报统计
        if (results.active)
        {
            ActivationStats.reportBackgroundPim(1);
        }
        // Queues the end check twelve seconds later with the success flag, then clears hasError
        // for the next sync.
        manager.scheduleEndCheck(!hasError, 12000L);
        hasError = false;

        // Contact observation, stopped when the sync was scheduled, resumes only while contact
        // backup is still on.
        if (PersonalConfigStore.getInstance().getBoolean("config_address", false))
        {
            LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                    .sendBroadcast(new Intent("com.baidu.netdisA.ACTION_REGISTER_PIM_OBSERVER"));
        }

        // 通知
        synchronized (manager.listenersLock)
        {
            if (manager.listeners != null && manager.listeners.size() > 0)
            {
                int size = manager.listeners.size();
                for (int i = 0; i < size; i++)
                {
                    manager.listeners.get(i).onEnd(results);
                }
            }
        }
    }

    @Override
    public void onError(int errCode, String message)
    {
        new StringBuilder("pim contact sync onError ").append(message).append(" errorCode is ").append(errCode);
        NetdiskStatisticsLog.record("pim_error_all");
        NetdiskStatisticsLogForMutilFields.getInstance().record("pim_error_all");
        NetdiskStatisticsLogForMutilFields.getInstance().record("pim_error_all_reason",
                String.valueOf(errCode));

        // 60003 is not counted as a failure. With contact backup on, it re-arms the six-hour alarm
        // so that another alarm sync is attempted later.
        if (errCode == 60003)
        {
            if (PersonalConfigStore.getInstance().getBoolean("config_address", false))
            {
                PimSyncManager.getInstance().scheduleAlarmSync();
            }

        }
        else
        {
            hasError = true;
        }
        // Every code, 60003 included, also goes through handleErrorCode, which may cancel or
        // resume the backup state.
        manager.handleErrorCode(errCode);
        // 通知
        synchronized (manager.listenersLock)
        {
            if (manager.listeners != null && manager.listeners.size() > 0)
            {
                int size = manager.listeners.size();
                for (int i = 0; i < size; i++)
                {
                    manager.listeners.get(i).onError(errCode, message);
                }
            }
        }
    }

    @Override
    public void onProgress(PimProgressBean progress)
    {
        new StringBuilder("pim contact sync onProgress ").append(progress.getProgress());
        // 通知
        synchronized (manager.listenersLock)
        {
            if (manager.listeners != null && manager.listeners.size() > 0)
            {
                int size = manager.listeners.size();
                for (int i = 0; i < size; i++)
                {
                    manager.listeners.get(i).onProgress(progress);
                }
            }
        }
    }

    @Override
    public void onStart()
    {
        // 启动通讯录
        BackupController backupController = new BackupController();
        // The backup state is started before any listener receives onStart.
        backupController.start();
        // 通知
        synchronized (manager.listenersLock)
        {
            if (manager.listeners != null && manager.listeners.size() > 0)
            {
                int size = manager.listeners.size();
                for (int i = 0; i < size; i++)
                {
                    manager.listeners.get(i).onStart();
                }
            }
        }
    }
}
