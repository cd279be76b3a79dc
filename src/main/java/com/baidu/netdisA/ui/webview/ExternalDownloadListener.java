/*
 * Download listener for the web view that skips a download when the helper finds the same file,
 * matched by url and content length, among the current account's download task records. Any other
 * download is passed on to the base listener.
 */
package com.baidu.netdisA.ui.webview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.util.ExternalDownloadHelper;

public class ExternalDownloadListener extends BaseDownloadListener {
    private final Context context;

    public ExternalDownloadListener(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (!new ExternalDownloadHelper().isFileAlreadyDownloaded(this.context, url, contentLength, TransferContract.DownloadTasks.allUriWithBduss(AccountUtils.getInstance().getBduss()))) {
            super.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
        }
    }
}
