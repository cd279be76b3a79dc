/*
 * Deletes chosen messages of one group on the server, then marks the matching local file rows with
 * status 4 in one batch. doRun reads the group id, message type, uk and message ids from the
 * intent. deleteGroupMsgs makes the API call and turns key-management, key-store, algorithm and
 * JSON exceptions into false. The local batch runs only on server success. The receiver then gets
 * code 1 or 2 with an empty bundle, or the shared error result for a RemoteException or
 * IOException.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.FileUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * IMPLEMENTATION
 *    在这里我们利用updateOperations，整体操作
 *    整体算法如下：
 *    1. 调用delete接口
 *    2. 调用updateOperations，对所有类型都是修改status
 */
class DeleteGroupMsgJob extends CloudP2PSyncJob {

    public DeleteGroupMsgJob(Context context, Intent intent, ResultReceiver receiver, String userId, String token) {
        super("DeleteGroupMsgJob", context, intent, receiver, userId, token);
    }

    /**
     * Returns the server's result, or false when a key-management, key-store, algorithm or JSON
     * exception is caught; RemoteException and IOException propagate.
     */
    boolean deleteGroupMsgs(String userId, String token, long groupId, int msgType, long uk, long[] msgs) throws RemoteException, IOException {
        boolean result = false;
        try {
            if (false) {
                throw (KeyManagementException) null;
            }
            if (false) {
                throw (UnrecoverableKeyException) null;
            }
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            if (false) {
                throw (KeyStoreException) null;
            }
            if (false) {
                throw (JSONException) null;
            }
            result = new CloudP2pApi(userId, token).deleteGroupMsgs(groupId,
                    msgType, uk, msgs);
        } catch (KeyManagementException | UnrecoverableKeyException 
                | NoSuchAlgorithmException | KeyStoreException 
                | JSONException e) {
        }
        return result;
    }

    @Override
    protected void doRun() {
        super.doRun();
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        int msgType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);
        long uk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        // This may be null if the extra is absent; it is dereferenced only after the server
        // reports success.
        long[] gMsgs = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSGS_ID");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (false) {
                throw (IOException) null;
            }

            boolean result = deleteGroupMsgs(userId, accessToken, groupId, msgType, uk, gMsgs);
            //1. 删除已经从服务器删除了的文件信息
            if (result) {
                // The list is sized up front to the id count, with one update per message id.
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(gMsgs.length);
                Uri filesUri = GroupUris.groupUri(groupId, userId);
                // The group URI is turned into the files URI for that group, so the updates target
                // file rows rather than the group row.
                filesUri = FileUris.buildFilesUriFromUri(filesUri);
                for (int i = 0; i < gMsgs.length; i++) {
                    // Each update matches on both message id and group id. For example, ids {7, 9}
                    // in group 42 give the selections msg_id=7 AND group_id=42 and msg_id=9 AND
                    // group_id=42, each setting status to 4 while the rows stay in the table.
                    ops.add(ContentProviderOperation.newUpdate(filesUri)
                            .withValue("status", 4)
                            .withSelection("msg_id=? AND group_id=?",
                                    new String[]{String.valueOf(gMsgs[i]), String.valueOf(groupId)}).build());
                }
                // The whole list is handed to applyOperations in a single call.
                applyOperations(context, ops);
            }
            if (receiver != null) {
                if (result) {
                    // Success carries no data, only code 1.
                    receiver.send(1, Bundle.EMPTY);
                } else {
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
