/*
 * Worker-thread task posted by UploadManager.resetUpload. It passes the message id, group id and
 * upload type to the provider helper's deleteMessages.
 */
package com.baidu.netdisA.cloudp2p.uploads;

class ResetUploadRunnable implements Runnable {
    final UploadManager manager;
    final long id;
    final long groupId;
    final int uploadType;

    ResetUploadRunnable(UploadManager uploadManager, long id, long groupId, int uploadType) {
        this.manager = uploadManager;
        this.id = id;
        this.groupId = groupId;
        this.uploadType = uploadType;
    }

    public void run() {
        manager.recordStore.deleteMessages(id, groupId, uploadType);
    }
}
