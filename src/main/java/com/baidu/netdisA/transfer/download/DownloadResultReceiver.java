/*
 * Forwards download results to a SingleFileDownloadHelper held through WeakRefResultReceiver,
 * tagged with the cache key chosen when the download was requested.
 */
package com.baidu.netdisA.transfer.download;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class DownloadResultReceiver extends WeakRefResultReceiver<SingleFileDownloadHelper> {

    private final String cacheKey;

    public DownloadResultReceiver(SingleFileDownloadHelper downloader, Handler handler, String cacheKey) {
        super(downloader, handler);
        this.cacheKey = cacheKey;
    }

    @Override
    protected void onResult(@NonNull SingleFileDownloadHelper downloadHelper, int resultCode,
            Bundle resultData) {
        final String path;
        switch (resultCode) {
            // Code 1 is FileDownloader's success code, and its bundle holds the local path.
            // Failure code 2 and any other code are ignored.
            case 1:
                path = resultData.getString("key_local_download_path");
                downloadHelper.onDownloadComplete(cacheKey, path);
                break;
            default:
                break;
        }
    }
}
