/*
 * Base for plugin sync jobs: passes the intent action to BaseJob as its tag and keeps the context,
 * intent and receiver that subclasses such as OnlinePluginSyncTask use when they run.
 */
package com.baidu.netdisA.dynamic.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.job.BaseJob;

/**
 * 插件同步基本类
 */
public abstract class PluginSyncTask extends BaseJob {
    protected final Context context;
    protected final Intent intent;
    protected final ResultReceiver receiver;

    /**
     * @param tag Intent's action
     */
    public PluginSyncTask(String tag,
            Context context,
            Intent intent,
            ResultReceiver receiver) {
        super(tag);

        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
    }
}
