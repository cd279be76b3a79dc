/*
 * At lowest thread priority, clears the unread count for the given user in the activity's current
 * conversation; when mUri is still null at run time it does nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Process;

class ClearUnreadCountRunnable implements Runnable {
    final ConversationActivity activity;
    final String userId;

    ClearUnreadCountRunnable(ConversationActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        if (activity.mUri != null) {
            activity.clearUnreadMessagesCount(userId, activity.mUri);
        }
    }
}
