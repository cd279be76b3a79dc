/*
 * Stops a download task from being added when FlowAlertDialogManager reports a network other than
 * Wi-Fi, and posts a flow alert to the main thread instead.
 */
package com.baidu.netdisA.ui.open;

import android.os.Handler;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.transfer.base.Processor.OnAddTaskListener;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

public class AddTaskListener implements OnAddTaskListener {

    /**
     * The handler is bound to the application's main looper, so the alert runnable runs on the UI
     * thread whichever thread calls onAddTask.
     */
    private static Handler handler
            = new Handler(NetDiskApplication.getAppContext().getMainLooper());
    final DialogCtrListener listener;

    public AddTaskListener(DialogCtrListener listener) {
        this.listener = listener;
    }

    private void postFlowAlert() {
        handler.post(new DownloadFlowAlertRunnable(this));
    }

    @Override
    public boolean onAddTask() {
        // A true result tells the caller to cancel the task; it is true only when the alert is
        // posted.
        boolean cancel = false;
        if (FlowAlertDialogManager.getInstance().isNotWifi()) {
            cancel = true;
            postFlowAlert();
        }
        return cancel;
    }
}
