/*
 * Drops its thread to background priority and clears the pending status of messages under the
 * activity's mMessagesUri as it stands when run.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Process;

class ClearMessagesRunnable implements Runnable {
    final ConversationActivity activity;

    ClearMessagesRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        activity.mCloudP2PProviderHelper.clearPendingStatusByUri(activity.mMessagesUri);
    }
}
