package com.baidu.pim.smsmms.net;

import com.baidu.pim.smsmms.net.impl.HttpClientHttpProcessor;
import com.baidu.pim.smsmms.net.impl.IHttpProcessor;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

/**
 * Sends the tasks of the message and contact modules on the calling thread.
 */
public final class NetTaskClient {

    private static NetTaskClient sInstance;

    private final IHttpProcessor mProcessor;

    private NetTaskClient() {
        mProcessor = new HttpClientHttpProcessor(true);
    }

    public static synchronized NetTaskClient getInstance() {
        if (sInstance == null) {
            sInstance = new NetTaskClient();
        }
        return sInstance;
    }

    public NetTaskResponse sendSyncNetTask(NetTask netTask) {
        return sendSyncNetTask(netTask, null);
    }

    /**
     * Blocks until the task has been answered, failed or been canceled. Never returns null.
     */
    public NetTaskResponse sendSyncNetTask(NetTask netTask, INetTaskListener listener) {
        return mProcessor.exectNetTask(netTask, listener);
    }

    public void cancelNetTask(NetTask netTask) {
        if (netTask != null) {
            mProcessor.cancelNetTask(netTask);
        }
    }
}
