package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class FeedDetailFooterTransferListener implements OnProcessListener {

    FeedDetailFooterTransferListener(FeedDetailFooterFragment feeddetailfooterfragment, String s) {
        owner = feeddetailfooterfragment;
        userKey = s;
    }

    @Override
    public void onTaskStarted(int i) {
    }

    @Override
    public void onTaskCreated(int i, TransferItem transferitem) {
        // Only a finished DefaultDownloadTask is stored, using the fragment's current context and
        // the user key from construction. Null and other item types are skipped.
        if(transferitem != null && (transferitem instanceof DefaultDownloadTask)){
            DefaultDownloadTask dowanloadFile = (DefaultDownloadTask)transferitem;
            (new OfflineResourceDao(userKey)).insertTransferFile(owner.getContext(), i,dowanloadFile.remoteUrl, dowanloadFile.localPath, dowanloadFile.fileName, dowanloadFile.md5, dowanloadFile.sourceType);
        }
    }

    final FeedDetailFooterFragment owner;
    final String userKey;
}
