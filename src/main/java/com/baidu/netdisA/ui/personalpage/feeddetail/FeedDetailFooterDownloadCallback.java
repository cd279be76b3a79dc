/*
 * Turns the footer's download dialog answer into a call on the footer fragment. Confirm calls
 * clickFooterDownload with 1, and cancel calls it with 2.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;

class FeedDetailFooterDownloadCallback implements IM3u8DlinkFileDownloadDialogCallback {

    FeedDetailFooterDownloadCallback(FeedDetailFooterFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onConfirm(String dlink, String fileName, long size, String albumId, String uk,
            String path, String fsId, String shareId, Object fileCount, Object isDir,
            Object userName) {
        // All the file values the dialog passes in are ignored; only the choice reaches the
        // fragment.
        owner.clickFooterDownload(1);
    }

    @Override
    public void onCancel(String dlink, String fileName, long size, String albumId, String uk,
            String path, String fsId, String shareId, Object fileCount, Object isDir,
            Object userName) {
        owner.clickFooterDownload(2);
    }

    final FeedDetailFooterFragment owner;
}
