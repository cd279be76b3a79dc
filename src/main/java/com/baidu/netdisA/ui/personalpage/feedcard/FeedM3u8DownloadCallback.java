/*
 * Dialog callback that turns either button of the m3u8 download dialog into a call to the
 * fragment's doDownload. It reorders the arguments, unboxes fileCount and isDir, and passes 1 for
 * confirm and 2 for cancel as the action argument.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;

class FeedM3u8DownloadCallback implements IM3u8DlinkFileDownloadDialogCallback {
  final FeedListFragment fragment;

  FeedM3u8DownloadCallback(FeedListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onConfirm(String dlink, String fileName, long size,
      String albumId, String shareUk, String path, String fsId,
      String shareId, Object fileCount, Object isDir,
      Object userName) {
    // fileCount and isDir must be Integers or the casts throw. userName goes through String.valueOf, so
    // null becomes "null".
    this.fragment.doDownload((Integer) fileCount,
        (Integer) isDir, dlink, fileName,
        size, shareId, String.valueOf(userName),
        shareUk, path, 1, albumId, fsId);
  }

  @Override
  public void onCancel(String dlink, String fileName, long size,
      String albumId, String shareUk, String path, String fsId,
      String shareId, Object fileCount, Object isDir,
      Object userName) {
    // Same argument mapping and casts as onConfirm; only the action value differs, 2 instead of 1.
    this.fragment.doDownload((Integer) fileCount,
        (Integer) isDir, dlink, fileName,
        size, shareId, String.valueOf(userName),
        shareUk, path, 2, albumId, fsId);
  }
}
