/*
 * Routes service intents for plugin sync. Only the ACTION_SYNC_ONLINE_PLUGIN_LIST action is
 * accepted, and execute queues an OnlinePluginSyncTask for it at middle priority with the user id,
 * bduss and receiver.
 */
package com.baidu.netdisA.dynamic.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * 插件同步信息分发调动类
 */
public class PluginSyncDispatcher extends BaseSchedulerHandler{

    public PluginSyncDispatcher(PriorityJobScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected boolean isActionAllowed(String action) {
        boolean isAllowed = false;
        if ("com.baidu.netdisA.dynamic.action.ACTION_SYNC_ONLINE_PLUGIN_LIST".equals(action)) {
            isAllowed = true;
        } else {
            isAllowed = false;
        }
        return isAllowed;
    }

    @Override
    protected void execute(Intent intent, String user_id,
            String bduss,
            String action,
            ResultReceiver receiver,  Context applicationContext) {
        // Repeats the action check, so any other action queues nothing here.
        if ("com.baidu.netdisA.dynamic.action.ACTION_SYNC_ONLINE_PLUGIN_LIST".equals(action)) {
            job.addMiddlePriorityJob(new OnlinePluginSyncTask(action,
                    applicationContext,
                    intent,
                    receiver,
                    user_id,
                    bduss));
        }
    }
}
