/*
 * Records the download tasks the transfer layer creates into an OfflineResourceDao keyed by the
 * share key given at construction, using the fragment's context; task start is ignored.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class ProcessListener implements OnProcessListener {

    final AlbumOperationListFragment fragment;

    final String shareKey;

    ProcessListener(AlbumOperationListFragment fragment, String shareKey) {
        this.fragment = fragment;
        this.shareKey = shareKey;
    }

    @Override
    public void onTaskStarted(int taskId) {

    }

    @Override
    public void onTaskCreated(int taskId, TransferItem task) {
        // Only DefaultDownloadTask items supply the remote url, local path, name, md5 and source
        // type stored here; other task kinds are skipped.
        if (task instanceof DefaultDownloadTask) {
            DefaultDownloadTask t = (DefaultDownloadTask) task;
            OfflineResourceDao dao = new OfflineResourceDao(shareKey);
            dao.insertTransferFile(fragment.getContext(), taskId, t.remoteUrl, t.localPath, t.fileName, t.md5, t.sourceType);
        }
    }
}
