package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;

class FeedM3u8DownloadCallback implements IM3u8DlinkFileDownloadDialogCallback {
  final FeedListFragment fragment;

  FeedM3u8DownloadCallback(FeedListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onConfirm(String path, String dlink, long size,
      String fsId, String uk, String shareId, String albumId,
      String fileName, Object object, Object object2,
      Object obj) {
    // object and object2 must be Integers or the casts throw. obj goes through String.valueOf, so
    // null becomes "null".
    this.fragment.doDownload((Integer) object,
        (Integer) object2, path, dlink,
        size, fileName, String.valueOf(obj),
        uk, shareId, 1, fsId, albumId);
  }

  @Override
  public void onCancel(String path, String dlink, long size,
      String fsId, String uk, String shareId, String albumId,
      String fileName, Object object, Object object2,
      Object obj) {
    // Cancel still downloads. It differs from onConfirm only in passing 2 instead of 1.
    this.fragment.doDownload((Integer) object,
        (Integer) object2, path, dlink,
        size, fileName, String.valueOf(obj),
        uk, shareId, 2, fsId, albumId);
  }
}
