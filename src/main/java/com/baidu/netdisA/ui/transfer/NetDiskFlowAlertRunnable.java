/*
 * Main-thread check posted by NetDiskAddTaskListener. It passes true to showWifiOnlyAlert only
 * when the user is logged in and an UploadTaskManager for the current account has more than zero
 * active tasks.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

/**
 * 检查是否需要提示流量的Runnable
 * 
 */
class NetDiskFlowAlertRunnable implements Runnable {
    /**
     * 依赖的监听者
     */
    final NetDiskAddTaskListener listener;

    /**
     * 构造方法
     */
    NetDiskFlowAlertRunnable(final NetDiskAddTaskListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // The manager is built before the login check runs, so it is created even when the user is
        // logged out; only countActiveTasks is skipped by the short-circuit.
        UploadTaskManager um = new UploadTaskManager(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        FlowAlertDialogManager.getInstance().showWifiOnlyAlert(AccountUtils
                .getInstance().isLogin()
                && um.countActiveTasks() > 0, null, true);
    }
}
