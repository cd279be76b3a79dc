package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class FeedDetailAdapterTransferListener implements OnProcessListener {

    FeedDetailAdapterTransferListener(FeedDetailAdapter feeddetailadapter, String s) {
        adapter = feeddetailadapter;
        userKey = s;
    }

    @Override
    public void onTaskStarted(int i) {
    }

    @Override
    public void onTaskCreated(int i, TransferItem transferitem) {
        // Only finished DefaultDownloadTask items are recorded; null and other transfer item types
        // are ignored.
        if(transferitem != null && (transferitem instanceof DefaultDownloadTask)){
            // Stored under the user key fixed at construction, with the callback's int passed
            // through unchanged.
            DefaultDownloadTask dowanloadFile = (DefaultDownloadTask)transferitem;
            (new OfflineResourceDao(userKey)).insertTransferFile(BaseApplication.getAppContext(),  i, dowanloadFile.remoteUrl, dowanloadFile.localPath, dowanloadFile.fileName, dowanloadFile.md5, dowanloadFile.sourceType);
        }
    }

    final FeedDetailAdapter adapter;
    final String userKey;
}
