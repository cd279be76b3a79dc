/*
 * Runs on the UI thread once the preview cache has been cleared, and dismisses the fragment's
 * loading indicator.
 */
package com.baidu.netdisA.ui;

class ClearPreviewCacheDoneRunnable implements Runnable {
    final ClearPreviewCacheTask task;
    ClearPreviewCacheDoneRunnable(ClearPreviewCacheTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.cancleLoading();
    }
}
