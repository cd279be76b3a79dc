/*
 * Holds the download arguments captured when the confirm dialog is built. When the user presses
 * OK, it starts the download through ExternalDownloadHelper and then notifies the optional
 * listener. Cancel does nothing, so the download is simply dropped.
 */
package com.baidu.netdisA.util;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class DownloadConfirmCallback implements DialogCtrListener {
    /**
     * All fields are set once in the constructor and only read when OK is pressed.
     */
    final ExternalDownloadHelper helper;
    final String                 url;
    final String                 name;
    final long                   size;
    final String                 mimeType;
    final String                 referer;
    final ExternalDownloadHelper.ConfirmDownloadListener listener;

    DownloadConfirmCallback(ExternalDownloadHelper helper, String url, String name, long size, String mimeType,
                                   String referer,
                                   ExternalDownloadHelper.ConfirmDownloadListener listener) {
        this.helper = helper;
        this.url = url;
        this.name = name;
        this.size = size;
        this.mimeType = mimeType;
        this.referer = referer;
        this.listener = listener;
    }

    @Override
    public void onCancelBtnClick() {
        // ignore
    }

    @Override
    public void onOkBtnClick() {
        // 确认继续下载后，开始下载任务
        helper.startAdDownload(url, name, size, mimeType, referer);
        // The listener is optional and is called only after the download has been handed to the
        // helper.
        if (listener != null) {
            listener.onDownloadConfirmed();
        }
    }
}
