/*
 * Runs when the user confirms the download dialog. It forwards the clickable's type, advertisement
 * id and channel, plus the display file name, to DownloadAction.statisticDownload.
 */
package com.baidu.netdisA.ui.advertise.action;

import com.baidu.netdisA.util.ExternalDownloadHelper;

/**
 * 广告下载确认弹框的回调。
 */
class ConfirmDownloadCallback implements ExternalDownloadHelper.ConfirmDownloadListener {

    final DownloadClickable owner;
    final String fileName;

    ConfirmDownloadCallback(DownloadClickable owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void onDownloadConfirmed() {
        owner.action.statisticDownload(owner.type, owner.advertiseId, owner.channel, fileName);
    }
}
