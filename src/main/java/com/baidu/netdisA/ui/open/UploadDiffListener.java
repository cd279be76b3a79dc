/*
 * A RepeatableTask that calls diff() on its UploadOpenActivity each time execute runs.
 */
package com.baidu.netdisA.ui.open;

import com.baidu.netdisA.transfer.transmitter.util.RepeatableTask;

class UploadDiffListener extends RepeatableTask {
    final UploadOpenActivity activity;

    UploadDiffListener(UploadOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.diff();
    }
}
