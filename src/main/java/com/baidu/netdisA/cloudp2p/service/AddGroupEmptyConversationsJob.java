/*
 * Inserts a conversation row for a group (msg_type 3, conversation_type 1, send_state 0) stamped
 * with the given ctime, then refreshes that group's messages through replaceGroupMessages. The
 * receiver gets code 1 with the group id when the insert operations apply, otherwise code 2.
 * Missing group id or ctime extras default to -1.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;

import java.util.ArrayList;

class AddGroupEmptyConversationsJob extends CloudP2PSyncJob {

    public AddGroupEmptyConversationsJob(final Context context, final Intent intent, final ResultReceiver receiver, final String userId, String accessToken) {
        super("AddGroupEmptyConversationsJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        final long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", -1);
        final long ctime = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_CTIME", -1);

        ArrayList<ContentProviderOperation> ops = null;

        try {
            ops = new ArrayList<ContentProviderOperation>();

            ContentValues values = new ContentValues();
            values.put("ctime", ctime);
            values.put("send_state", 0);
            values.put("msg_type", 3);
            values.put("group_id_conversation_uk", groupId);
            values.put("conversation_type", 1);
            ops.add(ContentProviderOperation.newInsert(ConversationUris.conversationsUri(userId)).withValues(values).build());
        } catch (Exception e) {
        }

        // The receiver's code depends only on this result; replaceGroupMessages runs whether or
        // not the insert succeeded.
        boolean finished = applyOperations(context, ops);

        long[] groups = {groupId};
        new CloudP2PProviderHelper(userId).replaceGroupMessages(context, groups);

        if (receiver != null) {
            if (finished) {
                Bundle bundle = new Bundle();
                bundle.putLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

}
