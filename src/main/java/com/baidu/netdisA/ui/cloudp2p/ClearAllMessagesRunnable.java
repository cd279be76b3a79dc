/*
 * Runs on a worker thread at background priority and clears the pending status of the messages
 * under the activity's mMessagesUri, read when run rather than when created.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Process;

class ClearAllMessagesRunnable implements Runnable {
    final ConversationActivity activity;

    ClearAllMessagesRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        activity.mCloudP2PProviderHelper.clearPendingStatusByUri(activity.mMessagesUri);
    }
}
