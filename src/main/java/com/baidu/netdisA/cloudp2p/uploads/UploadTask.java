/*
 * createTask is the only way to build a scheduler of this type: it pairs it with an
 * UploadTaskLoader, passes no P2P callback and sets task type 1. When the scheduler reports a task
 * updated, onTaskUpdated resets that message's stored offset to 0. It then notifies the
 * per-message uploads URI so observers reload the row.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import android.content.Context;
import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.task.BaseTaskLoader;
import com.baidu.netdisA.transfer.task.TransferScheduler;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.task.notification.OnTransferNotificationListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;

/**
 * Transfer scheduler for chat-message uploads; it loads its rows through UploadTaskLoader.
 */
public class UploadTask extends TransferScheduler {

    private UploadTask(Context context, BaseTaskLoader taskLoader, OnTransferNotificationListener notificationListener,
                                IProbationary probationaryService, P2PCallbackImpl p2PCallback,
                            ITransferCalculable calculator, IMinosAgent minosAgent) {
        super(context, taskLoader, notificationListener, probationaryService, p2PCallback, calculator, minosAgent);
    }

    public static TransferScheduler createTask(Context context, String identity, String owner,
            OnTransferNotificationListener notificationListener, IProbationary probationaryService,
            ITransferCalculable calculator, IMinosAgent minosAgent) {
        TransferScheduler task = new UploadTask(context, new UploadTaskLoader(context.getContentResolver(), identity, owner),
                                     notificationListener, probationaryService, null, calculator, minosAgent);
        task.setTaskType(1);
        return task;
    }

    @Override
    protected void onTaskUpdated(TransferTask task, Uri uri) {
        // Other task types are ignored. The identity comes from the bduss query parameter of the
        // updated URI, so the helper writes to the account named there rather than to one fixed at
        // construction.
        if (task instanceof MessageUploadTask) {
            String identity = uri.getQueryParameter("bduss");
            MessageUploadTask uploadTask = (MessageUploadTask) task;
            CloudP2PProviderHelper recordStore = new CloudP2PProviderHelper(identity);
            // The offset is reset to 0 before the notification is sent, so observers read the
            // reset value.
            recordStore.updateOffset(BaseApplication.getAppContext().getContentResolver(), 0, uploadTask.taskId,
                    uploadTask.groupId, uploadTask.msgId, uploadTask.msgType);
            Uri uriNotify;
            // msgType 1 is the value the status callback treats as the group case; here it selects
            // the URI built from the base. Any other value uses buildUploadsUri.
            if (uploadTask.msgType == 1) {
                uriNotify = LocalShareUris.buildUploadsUriFromBase(identity, uploadTask.groupId, uploadTask.msgId, false);
            } else {
                uriNotify = LocalShareUris.buildUploadsUri(identity, uploadTask.groupId, uploadTask.msgId, false);
            }
            BaseApplication.getAppContext().getContentResolver().notifyChange(uriNotify, null, false);
        }
    }
}
