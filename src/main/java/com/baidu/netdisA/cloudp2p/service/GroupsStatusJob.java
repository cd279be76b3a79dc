/*
 * Checks every locally stored group against the server and removes the local data of groups the
 * server reports with status 3. doRun reads the group ids from the provider and sends them in one
 * requestGroupsStatus call. For each matching group it cancels pending uploads, then deletes the
 * group's conversation, shared files, group row and members in one applyBatch. The outcome goes to
 * the optional ResultReceiver as code 1 or 2, or through ServiceHelper for server and network
 * errors. The cursor opened at the start is closed in the finally block whatever happens.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.GroupStatusBean;
import com.baidu.netdisA.cloudp2p.network.model.GroupsStatusResponse;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.FileUris;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;

public class GroupsStatusJob extends CloudP2PSyncJob {

    public GroupsStatusJob(Context context, ResultReceiver receiver,
                    String userId, String bduss) {
        super("GetGroupsStatusJob", context, null, receiver, userId, bduss);
    }

    /**
     * Returns null on key-store, TLS setup or JSON errors. doRun then removes nothing and reports
     * code 2.
     */
    private GroupsStatusResponse requestGroupsStatus(String userId, String bduss,
                                    long[] groupIds) throws IOException, RemoteException {
        try {
            CloudP2pApi api = new CloudP2pApi(userId, bduss);
            return api.getGroupsStatus(groupIds);
        } catch (KeyManagementException e) {

        } catch (UnrecoverableKeyException e) {

        } catch (NoSuchAlgorithmException e) {

        } catch (KeyStoreException e) {

        } catch (JSONException e) {

        }

        return null;
    }

    @Override
    protected void doRun() {
        super.doRun();

        Cursor cursor = null;

        try {

            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(
                            GroupUris.groupsUri(AccountUtils.getInstance().getBduss()),
                            new String[] { "name", "group_id" },
                            null, null, null);

            // With no stored groups there is nothing to check, so success is reported without a
            // network call.
            if (cursor == null || cursor.getCount() == 0) {
                if (receiver != null) {
                    receiver.send(1, Bundle.EMPTY);
                }
                return;
            }

            // Ids are copied in cursor order into an array sized to the row count.
            long[] groupIds = new long[cursor.getCount()];
            int id = 0;

            while (cursor.moveToNext()) {
                groupIds[id] = cursor.getLong(cursor.getColumnIndex("group_id"));
                id ++;
            }

            GroupsStatusResponse response = requestGroupsStatus(userId, accessToken, groupIds);


            ArrayList<Long> bandedGroups = new ArrayList<Long>();
            if (response != null && response.mGroupsStatus != null) {
                for (GroupStatusBean bean : response.mGroupsStatus) {
                    // Only status 3 triggers removal. Groups that are missing from the response or
                    // have another status stay untouched.
                    if (bean.status == 3) {
                        bandedGroups.add(bean.groupId);
                    }
                }
            }

            ArrayList<ContentProviderOperation> operations =
                            new ArrayList<ContentProviderOperation>(bandedGroups.size() * 4);
            for (long group : bandedGroups) {

                //cancel all uploads in a group
                Uri snapshotUri = GroupMessageUris.buildAggregatedMessagesUri(group, userId, false);
                CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
                // Uploads are cancelled at once, outside the batch, so they stay cancelled even if
                // the batch later fails.
                Set<Long> sendingMessageId = helper.queryMessageIds(resolver, snapshotUri);
                
				if (!sendingMessageId.isEmpty()) {
					UploadManager.getInstance().cancelUploads(sendingMessageId);
				}
                
                //delete conversation
                Uri conversationUri = ConversationUris.conversationsUri(userId);
                // Conversation rows are matched by type 1 and the group id, passed as a string
                // because selection arguments are strings.
                ContentProviderOperation operation = ContentProviderOperation
                        .newDelete(conversationUri)
                        .withSelection("conversation_type=? AND group_id_conversation_uk=?",
                                        new String[] { "1",
                                                        String.valueOf(group) }).build();
                operations.add(operation);

                //delete all sharing files
                Uri fileUri = FileUris.buildFilesUri(group, userId);
                operation = ContentProviderOperation.newDelete(fileUri).build();
                operations.add(operation);

                //delete group
                Uri groupUri = GroupUris.groupUri(group, userId);
                operation = ContentProviderOperation.newDelete(groupUri).build();
                operations.add(operation);

                //delete group people
                Uri puidUri = GroupPeopleUris.buildPeopleUri(group, userId);
                operation = ContentProviderOperation.newDelete(puidUri).build();

                operations.add(operation);
            }

            boolean applied = true;
            try {
                // All deletes run in one applyBatch. If it fails, the receiver gets 2.
                resolver.applyBatch(CloudP2PContract.authority, operations);
            } catch (android.os.RemoteException e) {
                applied = false;
            } catch (OperationApplicationException e) {
                applied = false;
            }

            if (receiver != null) {
                // Code 1 needs both a server response and a successful batch. A null response
                // gives 2 even though the empty batch ran.
                if (response != null && applied) {
                    receiver.send(1, Bundle.EMPTY);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }

        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        } catch (SQLException e) {
            // An SQLException from the query or the cursor gives code 2 rather than an error
            // result.
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
