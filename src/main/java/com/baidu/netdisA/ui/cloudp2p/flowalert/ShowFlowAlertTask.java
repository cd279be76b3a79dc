/*
 * Runs on the main thread and shows the Wi-Fi-only alert, passing whether UploadManager reports
 * any pending uploads.
 */
package com.baidu.netdisA.ui.cloudp2p.flowalert;

import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

/**
 * 展示流量提示窗口的Runnable.
 */
class ShowFlowAlertTask implements Runnable {
    final AddTaskFlowAlertListener owner;

    ShowFlowAlertTask(AddTaskFlowAlertListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UploadManager um = UploadManager.getInstance();
        int size = um.getPendingCount();
        // size > 0 turns the pending upload count into the flag the dialog receives.
        FlowAlertDialogManager.getInstance().showWifiOnlyAlert(size > 0, null, true);
    }
}
