/*
 * Callbacks a caller can pass with a task to hear that it started and whether it succeeded, failed
 * or was canceled; each call is handed the task it concerns.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

/**
 * Hears how one request goes.
 */
public interface INetTaskListener {

    void onStart(NetTask netTask);

    void onSuccess(NetTask netTask, NetTaskResponse response);

    void onError(NetTask netTask, int errorCode, String errorMsg);

    void onCancel(NetTask netTask, String message);
}
