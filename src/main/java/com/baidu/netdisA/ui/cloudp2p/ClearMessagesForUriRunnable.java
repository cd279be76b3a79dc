/*
 * Clears pending message status for a Uri fixed at construction, at background priority, so it
 * targets that Uri even if the activity's own mMessagesUri changes before it runs.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.net.Uri;
import android.os.Process;

class ClearMessagesForUriRunnable implements Runnable {
    final ConversationActivity activity;
    final Uri uri;

    ClearMessagesForUriRunnable(ConversationActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        activity.mCloudP2PProviderHelper.clearPendingStatusByUri(uri);
    }
}
