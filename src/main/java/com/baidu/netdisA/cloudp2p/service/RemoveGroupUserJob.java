/*
 * Removes users from a group on the server and then mirrors the removal in the local content
 * provider. doRun reads the group id and the uk array, and removeGroupUsers returns the server's
 * Boolean. On true, the removed members are deleted from the group's people table; if the current
 * account's own uk is among them, pending uploads for the group's messages are cancelled and its
 * conversation, files, group row and remaining members are deleted too, all in one applyBatch
 * call. Code 1 carries the Boolean; null means code 2.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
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
import java.util.Collections;
import java.util.Set;

import org.json.JSONException;

class RemoveGroupUserJob extends CloudP2PSyncJob {

    public RemoveGroupUserJob(Context context, Intent intent,
            ResultReceiver receiver, String userId, String accessToken) {
        super("RemoveGroupUserJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Returns a boxed Boolean so three outcomes can be told apart: true, false from the server,
     * and null when a caught security or JSON exception prevents a reply.
     */
    Boolean removeGroupUsers(String userId, String accessToken, long gid, long[] ukArray)
            throws RemoteException, IOException {
        Boolean result = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            result = api.removeGroupUsers(gid, ukArray);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return result;
    }

    @Override
    protected void doRun() {
        super.doRun();
        long gid = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        long[] ukArray = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST");

        try {
            Boolean result = removeGroupUsers(userId, accessToken, gid, ukArray);
            if (result != null) {
                if (result) {
                    long currentUk = AccountUtils.getInstance().getUk();

                    // Each uk becomes a string for the selection arguments, and the loop also
                    // checks for the signed-in account's own uk, e.g. removing {5, 9} while the
                    // current uk is 9 sets hasSelfExit.
                    String[] ukArrayStrings = new String[ukArray.length];
                    boolean hasSelfExit = false;
                    for (int i = 0; i < ukArray.length; i++) {
                        if (ukArray[i] == currentUk) {
                            hasSelfExit = true;
                        }
                        ukArrayStrings[i] = String.valueOf(ukArray[i]);
                    }

                    ArrayList<ContentProviderOperation> operations = new ArrayList<>(hasSelfExit ? 4 : 1);
                    Uri deleteGroupPeopleUri = GroupPeopleUris.buildPeopleUri(gid, userId);
                    // The selection gets one placeholder per uk, so for three users it reads "uk
                    // IN (?,?,?)" with the three uk strings bound in order.
                    ContentProviderOperation deleteUserOperation = ContentProviderOperation.newDelete(deleteGroupPeopleUri)
                            .withSelection("uk IN (" + TextUtils.join(",", Collections.nCopies(ukArrayStrings.length, "?")) + ")",
                                    ukArrayStrings).build();
                    operations.add(deleteUserOperation);

                    ContentResolver resolver = context.getContentResolver();
                    if (hasSelfExit) {
                        // 自己退出群组时，清除该群组的本地数据
                        Uri filesUri = GroupMessageUris.buildAggregatedMessagesUri(gid, userId, false);
                        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
                        // Message ids are collected from the group's aggregated messages before
                        // the batch runs, and uploads are cancelled only when at least one id is
                        // found.
                        Set<Long> messageIds = helper.queryMessageIds(resolver, filesUri);
                        if (!messageIds.isEmpty()) {
                            UploadManager.getInstance().cancelUploads(messageIds);
                        }

                        // Only the conversation whose type is "1" and whose
                        // group_id_conversation_uk equals this gid is deleted.
                        ContentProviderOperation deleteConversation = ContentProviderOperation.newDelete(ConversationUris.conversationsUri(userId))
                                .withSelection("conversation_type=? AND group_id_conversation_uk=?",
                                new String[] {"1",
                                        String.valueOf(gid)}).build();
                        operations.add(deleteConversation);

                        ContentProviderOperation deleteFileOperation = ContentProviderOperation
                                .newDelete(FileUris.buildFilesUri(gid, userId)).build();
                        operations.add(deleteFileOperation);

                        ContentProviderOperation deleteGroup = ContentProviderOperation.newDelete(GroupUris.groupUri(gid, userId)).build();
                        operations.add(deleteGroup);

                        // This second delete on the people URI carries no selection, so every
                        // member row of the group goes, not only the removed uks.
                        ContentProviderOperation deleteGroupMember = ContentProviderOperation.newDelete(GroupPeopleUris.buildPeopleUri(gid, userId)).build();
                        operations.add(deleteGroupMember);
                    }

                    try {
                        // Provider failures are caught and ignored, so the receiver still gets
                        // code 1 with the server result even if the batch did not apply.
                        resolver.applyBatch(CloudP2PContract.authority, operations);
                    } catch (android.os.RemoteException | OperationApplicationException e) {
                    }

                }

                if (receiver != null) {
                    Bundle data = new Bundle();
                    // A false server reply skips all local changes but is still sent as code 1,
                    // with false under the result key.
                    data.putBoolean("com.baidu.netdisA.RESULT", result);

                    receiver.send(1, data);
                }
            } else {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

}
