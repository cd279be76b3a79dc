/*
 * Relays download status to BTDownloadDialogActivity and moves the UI work onto the UI thread:
 * status changes are shown by BTDownloadStatusRunnable, and completion runs the activity itself as
 * a Runnable.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;

class BTDownloadStatusCallback implements IStatusCallback {
    final BTDownloadDialogActivity activity;
    BTDownloadStatusCallback(BTDownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public int updateProgress(long current, long total) {
        return 0;
    }

    @Override
    public void onStatusChanged(int status) {
        activity.runOnUiThread(new BTDownloadStatusRunnable(this, status));
    }

    @Override
    public void onComplete(String path) {
        // A finishing activity or one without a context gets no completion update.
        if (activity.isFinishing() || activity.getContext() == null) {
            return;
        }
        // While paused, the activity is queued in mCache rather than run now.
        if (activity.mIsPause) {
            activity.mCache.add(activity);
            return;
        }
        activity.runOnUiThread(activity);
    }
}
