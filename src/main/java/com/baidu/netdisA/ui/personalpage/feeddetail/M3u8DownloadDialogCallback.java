/*
 * Answers the download-choice dialog for an m3u8 link by downloading the fragment's current mFile
 * with mode 1 on cancel and mode 2 on confirm.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;

class M3u8DownloadDialogCallback implements IM3u8DlinkFileDownloadDialogCallback {

    final AlbumOperationListFragment fragment;

    M3u8DownloadDialogCallback(AlbumOperationListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onCancel(String dlink, String bdstoken, long size, String fileName, String fsId, String userKey, String url,
            String dlinkToken, Object extra1, Object extra2, Object extra3) {
        // Every value the dialog passes back is ignored; only the fragment's mFile is downloaded.
        fragment.downloadAlbumFile(fragment.mFile, 1);
    }

    @Override
    public void onConfirm(String dlink, String bdstoken, long size, String fileName, String fsId, String userKey, String url,
            String dlinkToken, Object extra1, Object extra2, Object extra3) {
        fragment.downloadAlbumFile(fragment.mFile, 2);
    }

}
