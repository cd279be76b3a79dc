/*
 * Transfer-task callback that acts once a download task is created. It records the task's id,
 * remote URL, local path, file name, server MD5 and source type through OfflineResourceDao for the
 * stored user id. Task start events are ignored.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

/**
 * 处理下载完成后续操作的回调类
 */
class WapProcessListener implements OnProcessListener {
    final WapVideoSource source;
    final String userId;
    final Context context;

    WapProcessListener(WapVideoSource v, String id, Context context) {
        source = v;
        userId = id;
        this.context = context;
    }

    @Override
    public void onTaskStarted(int taskId) {

    }

    @Override
    public void onTaskCreated(int taskId, TransferItem item) {
        
        // Only DefaultDownloadTask items carry the fields recorded below; null items and all other
        // item types are ignored.
        if (item == null || !(item instanceof DefaultDownloadTask)) {
            return;
        }

        DefaultDownloadTask task = (DefaultDownloadTask)item;
        
        OfflineResourceDao dao = new OfflineResourceDao(userId);
        // Passes the task id and the task's own sourceType.
        dao.insertTransferFile(context, taskId, task.remoteUrl, task.localPath,
                task.fileName, task.serverMd5, task.sourceType);
    }
}
