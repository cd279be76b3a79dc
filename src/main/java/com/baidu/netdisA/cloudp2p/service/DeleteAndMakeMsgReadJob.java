/*
 * Deletes local messages that match the selection extra under the intent's data URI, then marks as
 * read the group messages that were unsynced before the delete. The URI picks the path. A person
 * URI deletes from its messages sub-path. A group URI does the same after collecting unsynced
 * group messages. Any other URI is deleted as given, also after collecting them, but without a
 * conversation refresh.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisA.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;

import java.util.ArrayList;

/**
 * Related intent extras:
 *   com.baidu.netdisA.cloundp2p.extra.EXTRA_SELECTION - selection of the records that should be deleted
 */
class DeleteAndMakeMsgReadJob extends CloudP2PSyncJob {
    
    /**
     * No receiver is passed to the base job, so this job reports no result.
     */
    public DeleteAndMakeMsgReadJob(Context context, Intent intent, String userId, String token) {
        super("DeleteAndMakeMsgReadJob", context ,intent, null, userId, token);
    }

    @Override
    protected void doRun() {
        super.doRun();
        
        String selection = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_SELECTION");
        Uri uri = intent.getData();
        boolean refreshConversation = true;
        ArrayList<GroupMsgBean> unSyncedGroupMessage = null;
        CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(userId);
        Uri delUri = null;
        
        // call delete
        if (PeopleUris.isPeopleUri(uri)) {
            delUri = uri.buildUpon().appendPath("messages").build();
        } else if (GroupUris.isGroupsUri(uri)) {
            // Unsynced messages are queried before the delete, so rows removed below are still in
            // the list.
            unSyncedGroupMessage = providerHelper.queryUnsyncedGroupMessages(context);
            delUri = uri.buildUpon().appendPath("messages").build();
        } else {
            unSyncedGroupMessage = providerHelper.queryUnsyncedGroupMessages(context);
            refreshConversation = false;
            delUri = uri;
        }
        
        int count = context.getContentResolver().delete(delUri, selection, null);
        // The conversation summary is rebuilt from the last remaining message only when rows were
        // actually deleted. For example, a selection matching nothing returns 0 and skips the
        // rebuild.
        if (refreshConversation && count > 0) {
            providerHelper.refreshConversationFromLastMessage(context, uri);
        }
        
        //Make all unread group msgs read.
        if (unSyncedGroupMessage != null) {
            // The read job is run by calling its doRun directly on this thread.
            new SetAllGroupMsgReadJob(context, userId, accessToken, unSyncedGroupMessage).doRun();
        }
    }
}
