/*
 * Hook that runs when a task is added. It asks the flow-alert manager whether a Wi-Fi-only alert
 * may be needed and, if so, posts a main-thread check that counts active uploads before the alert
 * is shown.
 */
package com.baidu.netdisA.ui.transfer;

import android.os.Handler;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

/**
 * addTask时，作仅Wifi下流量提示的监听者
 *
 */
public class NetDiskAddTaskListener implements Processor.OnAddTaskListener {
    /**
     * 主线程Handler
     */
    private static Handler mainHandler = new Handler(NetDiskApplication.getAppContext().getMainLooper());

    /**
     * 在主线程检查是否存在未完成任务并进行流量提示
     */
    private void postFlowAlertCheck() {
        // The handler is bound to the main looper, so the runnable runs on the UI thread whatever
        // thread calls onAddTask.
        mainHandler.post(new NetDiskFlowAlertRunnable(this));
    }

    @Override
    public boolean onAddTask() {
        boolean isShowFlowAlert = FlowAlertDialogManager.getInstance().needsWifiOnlyAlert();
        if (isShowFlowAlert) {
            postFlowAlertCheck();
        }
        // The return value is the manager's first answer; the upload count is checked later.
        return isShowFlowAlert;
    }

}
