/*
 * Transfer listener that records a download task in OfflineResourceDao, keyed by the share id
 * given at construction, as soon as the task is created. Only onTaskCreated acts; onTaskStarted
 * does nothing.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class FeedShareProcessListener implements OnProcessListener {
  final FeedListFragment fragment;
  final String shareId;

  FeedShareProcessListener(FeedListFragment fragment, String shareId) {
    this.fragment = fragment;
    this.shareId = shareId;
  }

  @Override
  public void onTaskStarted(int taskId) {
  }

  @Override
  public void onTaskCreated(int taskId, TransferItem task) {
    // Only DefaultDownloadTask instances are recorded; the instanceof test also rejects null, and
    // other transfer items are ignored.
    if (null != task && task instanceof DefaultDownloadTask) {
      DefaultDownloadTask transferTask = (DefaultDownloadTask) task;
      // A new DAO for each call, built from shareId, stores the task id together with the task's
      // remote URL, local path, file name, md5 and source type.
      new OfflineResourceDao(this.shareId)
          .insertTransferFile(this.fragment.getContext(), taskId,
              transferTask.remoteUrl, transferTask.localPath,
              transferTask.fileName, transferTask.md5, transferTask.sourceType);
    }
  }
}
