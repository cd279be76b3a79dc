package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;

class FeedDetailFooterDownloadCallback implements IM3u8DlinkFileDownloadDialogCallback {

    FeedDetailFooterDownloadCallback(FeedDetailFooterFragment feeddetailfooterfragment) {
        owner = feeddetailfooterfragment;
    }

    /**
     * The dialog's arguments are ignored. Confirm reports 1 and cancel reports 2, so these codes
     * must match clickFooterDownload.
     */
    @Override
    public void onConfirm(String s, String s1, long l, String s2, String s3,
            String s4, String s5, String s6, Object obj, Object obj1,
            Object obj2) {
        owner.clickFooterDownload(1);
    }

    @Override
    public void onCancel(String s, String s1, long l, String s2, String s3,
            String s4, String s5, String s6, Object obj, Object obj1,
            Object obj2) {
        owner.clickFooterDownload(2);
    }

    final FeedDetailFooterFragment owner;
}
