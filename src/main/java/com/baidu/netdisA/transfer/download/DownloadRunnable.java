/*
 * Carries one URL and its receiver to FileDownloader.doDownload, and runs that call on the thread
 * that FileDownloader.download creates for it.
 */
package com.baidu.netdisA.transfer.download;

import android.os.ResultReceiver;

class DownloadRunnable implements Runnable {

    final FileDownloader downloader;

    final String url;

    final ResultReceiver receiver;

    DownloadRunnable(FileDownloader downloader, String url, ResultReceiver receiver) {
        this.downloader = downloader;
        this.url = url;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        downloader.doDownload(url, receiver);
    }
}
