/*
 * On each task add, asks FlowAlertDialogManager whether a Wi-Fi-only alert is needed; if so, it
 * posts a ShowFlowAlertTask to the main thread.
 */
package com.baidu.netdisA.ui.cloudp2p.flowalert;

import android.os.Handler;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

public class AddTaskFlowAlertListener implements Processor.OnAddTaskListener {
    /**
     * Bound to the main looper, so the alert is shown on the UI thread from whatever thread
     * onAddTask runs on.
     */
    private static Handler mainHandler = new Handler(NetDiskApplication.getAppContext()
            .getMainLooper());

    private void postFlowAlert() {
        mainHandler.post(new ShowFlowAlertTask(this));
    }

    @Override
    public boolean onAddTask() {
        FlowAlertDialogManager dm = FlowAlertDialogManager.getInstance();
        if (dm.needsWifiOnlyAlert()) {
            postFlowAlert();
        }
        // Returns false whether or not an alert was posted.
        return false;
    }
}
