package com.baidu.netdisA.ui;

import android.os.Process;

class BTDownloadRunnable implements Runnable {
     final BTDownloadDialogActivity activity;

    BTDownloadRunnable(BTDownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Lowers the priority of the thread this runs on before stopping the transmitter.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        activity.mTransmiter.cancel(false);
    }
}
