/*
 * Shows the wifi-only alert for the owning AddTaskListener's listener.
 */
package com.baidu.netdisA.ui.open;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

class DownloadFlowAlertRunnable implements Runnable {
    final AddTaskListener owner;

    DownloadFlowAlertRunnable(AddTaskListener addTaskListener) {
        this.owner = addTaskListener;
    }

    @Override
    public void run() {
        UploadTaskManager manager = new UploadTaskManager(
                AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid());
        // True only when a user is logged in and the UploadTaskManager for the current bduss and
        // uid counts more than zero active tasks.
        FlowAlertDialogManager.getInstance().showWifiOnlyAlert(
                AccountUtils.getInstance().isLogin()
                        && manager.countActiveTasks() > 0,
                owner.listener,
                false);
    }
}
