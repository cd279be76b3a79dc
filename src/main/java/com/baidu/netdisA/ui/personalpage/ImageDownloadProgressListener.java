/*
 * Progress callback for image downloads started by ImageDownloadClickListener. When the transfer
 * layer creates a DefaultDownloadTask, its remote URL, local path, name, md5 and source type are
 * stored through OfflineResourceDao for the account in userKey.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class ImageDownloadProgressListener implements OnProcessListener {
    final ImageDownloadClickListener parent;
    final String userKey;

    ImageDownloadProgressListener(ImageDownloadClickListener parent, String userKey) {
        this.parent = parent;
        this.userKey = userKey;
    }

    @Override
    public void onTaskStarted(int oldState) {
        //ignored
    }

    @Override
    public void onTaskCreated(int processType, TransferItem item) {
        // Null items and other TransferItem types are ignored, so only DefaultDownloadTask
        // downloads are recorded.
        if ((null == item) || (!(item instanceof DefaultDownloadTask))) {
            return;
        }

        DefaultDownloadTask mDownloadItem = (DefaultDownloadTask) item;

        // A new DAO is made for each created task and is bound to the account passed at
        // construction.
        OfflineResourceDao dao = new OfflineResourceDao(userKey);
        dao.insertTransferFile(parent.fragment.getContext(), processType, mDownloadItem.remoteUrl,
                mDownloadItem.localPath, mDownloadItem.fileName, mDownloadItem.md5, mDownloadItem.sourceType);
    }

}
