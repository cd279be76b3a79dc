/*
 * Transfer-task callback for cloud P2P video downloads. When a task is created and the item is a
 * CloudP2pDownloadTask, it records that task and its id through CloudP2PProviderHelper for the
 * stored user name, using the held Context's ContentResolver. Task start events are ignored.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;

import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.CloudP2pDownloadTask;

class CloudP2PProcessListener implements OnProcessListener {
    final CloudP2PVideoSource source;
    final String userName;
    final Context context;

    CloudP2PProcessListener(CloudP2PVideoSource v, String userId, Context context) {
        source = v;
        userName = userId;
        this.context = context;
    }

    @Override
    public void onTaskStarted(int taskId) {

    }

    @Override
    public void onTaskCreated(int taskId, TransferItem item) {
        
        // Null items and non-P2P items are skipped, so the cast below cannot fail.
        if (item == null || !(item instanceof CloudP2pDownloadTask)) {
            return;
        }
        
        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userName);
        helper.insertTransferTask(context.getContentResolver() , (CloudP2pDownloadTask) item , taskId);
    }
}
