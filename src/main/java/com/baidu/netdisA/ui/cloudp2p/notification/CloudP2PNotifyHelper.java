package com.baidu.netdisA.ui.cloudp2p.notification;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.cloudp2p.CloudP2pStringIds;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.NotificationCountUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.util.NotificationHelper;

/**
 * Posts the notification of new chat messages of one account from the counts the sync jobs store
 * in notification_counts (msg_type 0 a person, 1 a group). One chat with new messages opens that
 * chat; several chats give one summary ("%1$d new messages from %2$d chats") that opens the app.
 */
public class CloudP2PNotifyHelper {

    private final String mBduss;

    public CloudP2PNotifyHelper(String bduss) {
        mBduss = bduss;
    }

    public void showNotification(Context context) {
        if (context == null || TextUtils.isEmpty(mBduss)) {
            return;
        }
        int total = 0;
        int chats = 0;
        long conversationId = 0L;
        int msgType = 0;
        Cursor cursor = context.getContentResolver().query(
                NotificationCountUris.buildNotificationCountsUri(mBduss),
                new String[] {"group_id_conversation_uk", "notification_count", "msg_type"},
                "notification_count>?", new String[] {"0"}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                conversationId = cursor.getLong(0);
                total += cursor.getInt(1);
                msgType = cursor.getInt(2);
                chats++;
            }
        } finally {
            cursor.close();
        }
        if (chats == 0) {
            return;
        }
        if (chats > 1) {
            NotificationHelper.showMessageNotification(context,
                    context.getString(CloudP2pStringIds.cloudp2p_notifications, total, chats));
            return;
        }
        final boolean isGroup = msgType == 1;
        final Uri uri = isGroup ? GroupUris.groupUri(conversationId, mBduss)
                : PeopleUris.buildPersonUri(conversationId, mBduss);
        String title = context.getString(CloudP2pStringIds.cloudp2p_notification);
        String body = null;
        String avatar = null;
        // The conversation row gives the chat's name, its avatar and its last message.
        Cursor conversation = context.getContentResolver().query(ConversationUris.conversationsUri(mBduss),
                new String[] {"conversation_name", "msg_content", "avatar_url"},
                "group_id_conversation_uk=? AND conversation_type=?",
                new String[] {String.valueOf(conversationId), isGroup ? "1" : "0"}, null);
        if (conversation != null) {
            try {
                if (conversation.moveToFirst()) {
                    if (!TextUtils.isEmpty(conversation.getString(0))) {
                        title = conversation.getString(0);
                    }
                    body = conversation.getString(1);
                    avatar = conversation.getString(2);
                }
            } finally {
                conversation.close();
            }
        }
        // Several new messages, or none readable, show the count instead of one text.
        if (total > 1 || TextUtils.isEmpty(body)) {
            body = context.getString(CloudP2pStringIds.cloudp2p_notifications, total, chats);
        }
        NotificationHelper.showP2PMessageNotification(context, title, body, uri, avatar);
    }
}
