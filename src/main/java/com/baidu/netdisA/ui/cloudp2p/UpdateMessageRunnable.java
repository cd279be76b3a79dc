/*
 * Writes the given column values to the rows of the adapter's conversation Uri whose msg_id
 * matches, after lowering its thread to the lowest priority; the number of rows updated, including
 * zero, is not checked.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentValues;
import android.os.Process;

class UpdateMessageRunnable implements Runnable {
    final ConversationAdapter holder;
    final ContentValues values;
    final long messageId;

    UpdateMessageRunnable(ConversationAdapter holder, ContentValues values, long messageId) {
        this.holder = holder;
        this.values = values;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        holder.activity.getContentResolver().update(holder.conversationUri, values,
                "msg_id=?", new String[] {
                        String.valueOf(messageId)
        });
    }
}
