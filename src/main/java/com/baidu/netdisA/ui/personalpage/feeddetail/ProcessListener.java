package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class ProcessListener implements OnProcessListener {

    final AlbumOperationListFragment fragment;

    final String shareKey;

    ProcessListener(AlbumOperationListFragment f, String k) {
        this.fragment = f;
        this.shareKey = k;
    }

    @Override
    public void onTaskStarted(int taskId) {

    }

    @Override
    public void onTaskCreated(int status, TransferItem task) {
        if (task instanceof DefaultDownloadTask) {
            DefaultDownloadTask t = (DefaultDownloadTask) task;
            OfflineResourceDao dao = new OfflineResourceDao(shareKey);
            dao.insertTransferFile(fragment.getContext(), status, t.remoteUrl, t.localPath, t.fileName, t.md5, t.sourceType);
        }
    }
}
