/*
 * Main-thread check posted by FlowAlertAddTaskListener. It passes true to showWifiOnlyAlert only
 * when the user is logged in and a DownloadTaskManager for the current account reports more than
 * zero active tasks; otherwise it passes false.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

/**
 * 检查是否需要提示流量的Runnable
 * 
 */
class FlowAlertCheckRunnable implements Runnable {
    /**
     * 依赖的监听者
     */
    final FlowAlertAddTaskListener listener;

    /**
     * 构造方法
     */
    FlowAlertCheckRunnable(final FlowAlertAddTaskListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // The && short-circuits, so no task manager is created or queried while the user is logged
        // out.
        FlowAlertDialogManager.getInstance().showWifiOnlyAlert(AccountUtils
                .getInstance().isLogin()
                && (new DownloadTaskManager(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid()))
                        .countActiveTasks() > 0, null, true);
    }
}
