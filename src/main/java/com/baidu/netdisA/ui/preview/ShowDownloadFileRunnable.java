/*
 * Runs on the UI thread, posted by DeletePreviewTaskRunnable, to show the download page once the
 * preview record is gone.
 */
package com.baidu.netdisA.ui.preview;

class ShowDownloadFileRunnable implements Runnable {
    final DeletePreviewTaskRunnable mDeleteRunnable;

    ShowDownloadFileRunnable(DeletePreviewTaskRunnable deleteRunnable) {
        this.mDeleteRunnable = deleteRunnable;
    }

    @Override
    public void run() {
        mDeleteRunnable.mManager.mView.onDownloadFile();
    }
}
