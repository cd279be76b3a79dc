/*
 * Saves or clears the conversation's draft on a worker thread: text that is empty after trimming
 * and removing "/n" deletes the conversation entry, and anything else stores the untrimmed content
 * as a draft with a group flag of 1 or 0.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.TextUtils;

class SendTextThread extends Thread {
    final ConversationActivity activity;
    final String content;
    final long conversationId;

    SendTextThread(ConversationActivity activity, String content, long converstationId) {
        this.activity = activity;
        this.content = content;
        this.conversationId = converstationId;
    }

    @Override
    public void run() {
        String value = (content == null) ? "" : content.trim();
        // For example, " /n " trims to "/n" and then becomes empty, so the conversation is
        // deleted.
        value = value.replaceAll("/n", "");
        if (TextUtils.isEmpty(value)) {
            activity.mCloudP2PProviderHelper.deleteConversation(conversationId);
        } else {
            int isGroup = activity.inGroupConv() ? 1 : 0;
            activity.mCloudP2PProviderHelper.createConversationWithDraft(
                   conversationId, activity.mTitle, activity.mAvatarUrl, content, isGroup);
        }
    }
}
