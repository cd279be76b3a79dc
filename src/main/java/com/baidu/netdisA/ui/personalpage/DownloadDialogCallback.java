/*
 * Receives the outcome of the video download prompt and turns it into a downloadAlbumFile call for
 * the activity's selected file. Both handlers ignore all the parameters they receive and read
 * activity.mItemFile instead.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;

class DownloadDialogCallback implements IM3u8DlinkFileDownloadDialogCallback {
    final FeedFolderListActivity activity;

    DownloadDialogCallback(FeedFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String dlink, String filepath, long id, String filepathParent, String filename, String fileurl, String catogery,
            String cloudFileId, Object param1, Object param2, Object param3) {
        activity.downloadAlbumFile(activity.mItemFile, 1);
    }

    @Override
    public void onCancel(String dlink, String filepath, long id, String filepathParent, String filename, String fileurl, String catogery,
            String cloudFileId, Object param1, Object param2, Object param3) {
        // Cancel also starts a download, but it passes 2 where confirm passes 1.
        activity.downloadAlbumFile(activity.mItemFile, 2);
    }
}
