/*
 * Worker-thread task posted by UploadManager.deleteUploads. It passes the message id, upload type,
 * group id and the non-empty collection to the provider helper's reUploadMessages.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import java.util.Collection;

class DeleteUploadsRunnable implements Runnable {

    final UploadManager manager;
    final long id;
    final int uploadType;
    final long groupId;
    final Collection remove;

    DeleteUploadsRunnable(UploadManager uploadManager, long id, int uploadType,  long groupId, Collection remove) {
        this.manager = uploadManager;
        this.id = id;
        this.uploadType = uploadType;
        this.groupId = groupId;
        this.remove = remove;
    }

    public void run() {
        manager.recordStore.reUploadMessages(id, uploadType, groupId, remove);
    }

    
}
