/*
 * Runs on the UI thread after LoadShareFilesRunnable and sends its file list with null verify
 * codes, zero duration and index -1.
 */
package com.baidu.netdisA.ui.cloudp2p;

import java.util.ArrayList;

class SendFilesRunnable implements Runnable{
    final LoadShareFilesRunnable task;
    final ArrayList files;

    SendFilesRunnable(LoadShareFilesRunnable task, ArrayList files) {
        this.task = task;
        this.files = files;
    }

    @Override
    public void run() {
        task.activity.sendFiles(files, null, 0, null, -1);
    }
}
