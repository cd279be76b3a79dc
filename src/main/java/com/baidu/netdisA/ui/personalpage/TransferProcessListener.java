/*
 * Progress callback for album downloads from FeedFolderListActivity. Each DefaultDownloadTask the
 * transfer layer creates is recorded through OfflineResourceDao under the account in userKey, with
 * its remote URL, local path, name, md5 and source type.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class TransferProcessListener implements OnProcessListener
{
    final FeedFolderListActivity activity;
    final String userKey;

    TransferProcessListener(FeedFolderListActivity activity, String userKey)
    {
        this.activity = activity;
        this.userKey = userKey;
    }

    @Override
    public void onTaskStarted(int oldState)
    {
        //ignored
    }

    @Override
    public void onTaskCreated(int processType,
            TransferItem item)
    {
        // Null and other TransferItem types are skipped and not recorded.
        if ((null == item) || (!(item instanceof DefaultDownloadTask)))
        {
            return;
        }

        DefaultDownloadTask mDownloadItem = (DefaultDownloadTask)item;

        // A new DAO is created for each task and is bound to the account captured at construction.
        OfflineResourceDao dao = new OfflineResourceDao(userKey);
        dao.insertTransferFile(activity.getContext(), processType, mDownloadItem.remoteUrl, mDownloadItem.localPath,
                mDownloadItem.fileName, mDownloadItem.md5, mDownloadItem.sourceType);
    }

}
