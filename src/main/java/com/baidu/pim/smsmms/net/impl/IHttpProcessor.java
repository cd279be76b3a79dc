package com.baidu.pim.smsmms.net.impl;

import com.baidu.pim.smsmms.net.INetTaskListener;

/**
 * Sends one task and gives back its parsed response.
 */
public interface IHttpProcessor {

    NetTaskResponse exectNetTask(NetTask netTask, INetTaskListener netTaskListener);

    /** Marks the task canceled; a request not yet sent is then not sent. */
    void cancelNetTask(NetTask netTask);
}
