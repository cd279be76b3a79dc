/*
 * Moves messages and sub-tags under a target tag on the server, then re-parents the matching local
 * rows. doRun reads the group id, the source and target tag ids, and the arrays of tag and message
 * ids from the intent, then calls moveTagAndMsg. It turns the response's separate error codes for
 * messages and tags into parent_tag updates, applied in one batch. The receiver gets the response
 * with code 1, code 2 for a null response, or code 2 with the response and errno when the move is
 * over the limit.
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
import com.baidu.netdisA.cloudp2p.network.model.MoveTagResponse;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 将消息和标签转移到目标标签中
 */
class MoveTagAndMsgJob extends CloudP2PSyncJob {
    public MoveTagAndMsgJob(Context context, Intent intent, ResultReceiver receiver, String userId, String accessToken) {
        super("MoveTagAndMsgJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Security and JSON exceptions are caught and give null, which doRun reports as code 2.
     * RemoteException and IOException propagate.
     */
    public MoveTagResponse moveTagAndMsg(String userId, String accessToken,
                                         long gid, long fromTag, long toTag, long[] moveTags, long[] moveMsgs)
            throws RemoteException, IOException {
        MoveTagResponse response = null;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(userId, accessToken);
            response = cloudP2pApi.moveTag(gid, fromTag, toTag, moveTags, moveMsgs);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | JSONException e) {

        }
        return response;
    }

    @Override
    protected void doRun() {
        super.doRun();
        long gid = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0L);
        long fromTagId = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_TAG_ID", 0L);
        long toTagId = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_TAG_ID", 0L);
        // Either array may be absent from the intent and is then null. Each one is checked before
        // use.
        long[] tags = intent.getLongArrayExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_IDS");
        long[] msgs = intent.getLongArrayExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_IDS");

        try {
            MoveTagResponse response = moveTagAndMsg(userId, accessToken,
                    gid, fromTagId, toTagId, tags, msgs);

            if (response != null) {
                // An over-limit response changes no local rows. With a receiver, the job returns
                // right after sending code 2. Without one, it falls through and nothing is sent.
                if (response.isOverLimit()) {
                    if (receiver != null) {
                        Bundle resultData = new Bundle();
                        resultData.putParcelable("com.baidu.netdisA.RESULT", response);
                        resultData.putInt("com.baidu.netdisA.ERROR", response.errno);
                        receiver.send(2, resultData);
                        return;
                    }
                } else {
                    Uri taggedMsgUri = CategoryUris.taggedMessagesUri(gid, userId);

                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    // Messages are re-parented only when the message part of the move reported
                    // code 0. Their rows are matched with is_tag 0.
                    if (msgs != null && msgs.length > 0
                            && response.mMsgErrCode == 0) {
                        for (int i = 0; i < msgs.length; i++) {
                            ContentProviderOperation operation = ContentProviderOperation.newUpdate(taggedMsgUri)
                                    .withValue("parent_tag", toTagId)
                                    .withSelection("tag_msg_id=? AND is_tag=?",
                                            new String[]{String.valueOf(msgs[i]), "0"})
                                    .build();
                            operations.add(operation);
                        }
                    }
                    if (tags != null && tags.length > 0) {
                        // Tag code 0 moves every requested tag row, matched with is_tag 1.
                        if (response.mTagErrCode == 0) {
                            for (int i = 0; i < tags.length; i++) {
                                ContentProviderOperation operation = ContentProviderOperation.newUpdate(taggedMsgUri)
                                        .withValue("parent_tag", toTagId)
                                        .withSelection("tag_msg_id=? AND is_tag=?",
                                                new String[]{String.valueOf(tags[i]), "1"})
                                        .build();
                                operations.add(operation);
                            }
                        } else if (response.mTagErrCode == 1) {
                            if (!CollectionUtils.isCollectionEmpty(response.mRecords)) {
                                for (int i = 0; i < tags.length; i++) {
                                    boolean delete = true;
                                    // Linear scan, so the check costs (number of tags × number of
                                    // records) comparisons.
                                    for (int j = 0; j < response.mRecords.size(); j++) {
                                        if (tags[i] == response.mRecords.get(j).mTagId) {
                                            delete = false;
                                            break;
                                        }
                                    }
                                    if (delete) {
                                        ContentProviderOperation operation = ContentProviderOperation.newUpdate(taggedMsgUri)
                                                .withValue("parent_tag", toTagId)
                                                .withSelection("tag_msg_id=? AND is_tag=?",
                                                        new String[]{String.valueOf(tags[i]), "1"})
                                                .build();
                                        operations.add(operation);
                                    }
                                }
                            }
                        }
                    }

                    // Applied even when the list is empty, for example when both error codes are
                    // non-zero.
                    applyOperations(context, operations);
                }
            }

            // Code 1 is sent for any response that is not over the limit, even when its error
            // codes kept some rows from moving.
            if (receiver != null) {
                if (response != null) {
                    Bundle resultData = new Bundle();
                    resultData.putParcelable("com.baidu.netdisA.RESULT", response);
                    receiver.send(1, resultData);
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
