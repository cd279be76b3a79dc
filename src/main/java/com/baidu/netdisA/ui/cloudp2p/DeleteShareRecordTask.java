/*
 * Deletes the notification count rows for one share id through the content resolver, on whichever
 * thread runs this task.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Process;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.cloudp2p.provider.NotificationCountUris;

/**
 * 删除分享信息
 */
class DeleteShareRecordTask implements Runnable {

    final ShareListActivity activity;

    final String shareId;

    DeleteShareRecordTask(ShareListActivity activity, String shareId) {
        this.activity = activity;
        this.shareId = shareId;
    }

    @Override
    public void run() {
        // Only the calling thread's priority is lowered, so this delete yields to other work on
        // the device.
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        NetDiskApplication.getAppContext().getContentResolver().delete(
                NotificationCountUris.buildNotificationCountsUri(shareId), null, null);

    }
}
