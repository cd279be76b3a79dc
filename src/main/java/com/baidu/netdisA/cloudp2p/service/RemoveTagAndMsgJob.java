/*
 * Deletes tags and tagged messages in a group on the server, then updates local tables and polls
 * until the tag deletions finish. doRun calls deleteTags first; an over-limit reply is sent as
 * code 2 with the response and its errno. Otherwise, when messages were deleted without error,
 * their file rows get status 4 and their tagged-message rows are removed, code 1 is sent, and
 * removeTagsAndMsgs polls tag status through queryTagInfos. Each poll deletes local rows for tags
 * reported with status 1 and sends their ids as code 3; pending ids are retried a few times.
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
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferMsgCountInTagResponse;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTagInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.DeleteTagResponse;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.cloudp2p.provider.FileUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class RemoveTagAndMsgJob extends CloudP2PSyncJob {

    /**
     * Cleared back to false at the end of removeTagsAndMsgs, so one stop request affects only the
     * current polling run.
     */
    private volatile boolean pollingStopped = false;
    /**
     * Number of extra polls after the first, so a tag still pending is queried at most four times
     * with about one second between queries.
     */
    private static final int RETRY_TIME = 3;

    public RemoveTagAndMsgJob(Context context, Intent intent,
            ResultReceiver receiver, String userId, String accessToken) {
        super("RemoveTagAndMsgJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Returns true only when no poll saw a tag with status 1; the three lists are cleared at the
     * top of each pass so nothing carries over between passes.
     */
    private boolean removeTagsAndMsgs(long gid, long[] tagIds, ResultReceiver receiver) {
        boolean clear = true;
        int curRetry = 0;
        ArrayList<BatchTransferTagInfoBean> removed = new ArrayList<BatchTransferTagInfoBean>();
        ArrayList<BatchTransferTagInfoBean> removing = new ArrayList<BatchTransferTagInfoBean>();
        BatchTransferMsgCountInTagResponse lastStatus = null;
        Uri uri = CategoryUris.taggedMessagesUri(gid, userId);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        try {
            while (true) {
                removed.clear();
                removing.clear();
                operations.clear();

                lastStatus = queryTagInfos(userId, accessToken, gid, tagIds);
                // A null response or an empty tag list leaves both lists empty, which ends the
                // loop below without local changes.
                if (lastStatus != null && CollectionUtils.isNotEmpty(lastStatus.mTagInfoList)) {
                    for (BatchTransferTagInfoBean bean : lastStatus.mTagInfoList) {
                        if (bean.mStatus == 1) {
                            removed.add(bean);
                        } else {
                            removing.add(bean);
                        }
                    }
                }

                int removeSize = removed.size();
                if (removeSize > 0) {
                    clear = false;
                    long[] removedTagIds = new long[removeSize];
                    for (int i = 0; i < removeSize; i++) {
                        removedTagIds[i] = removed.get(i).mTagId;
                        // Each finished tag deletes its row in the tagged-messages table where
                        // tag_msg_id equals the tag id and is_tag is "1".
                        ContentProviderOperation deleteTagOperation = ContentProviderOperation
                                .newDelete(uri)
                                .withSelection(
                                        "tag_msg_id=? AND is_tag=?",
                                        new String[] {
                                                String.valueOf(removedTagIds[i]), "1"
                                        }).build();
                        operations.add(deleteTagOperation);
                    }
                    applyOperations(context, operations);
                    if (receiver != null) {
                        Bundle data = new Bundle();
                        data.putLongArray("com.baidu.netdisA.RESULT", removedTagIds);
                        // Code 3 is sent once per pass that found finished tags, carrying only
                        // that pass's ids, e.g. {7} on the first pass and {8} on the second.
                        receiver.send(3, data);
                    }
                }

                if (removing.size() == 0) {
                    break;
                }

                // Pending tags become the ids queried on the next pass, so a tag with status 1 is
                // never asked for again.
                tagIds = new long[removing.size()];
                for (int i = 0; i < removing.size(); i++) {
                    tagIds[i] = removing.get(i).mTagId;
                }
                // Trace: with one tag pending throughout, passes 1 to 3 raise curRetry to 1, 2 and
                // 3 and sleep, and pass 4 finds 3 not below RETRY_TIME and stops.
                if (curRetry < RETRY_TIME) {
                    curRetry++;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    // An interrupted sleep is ignored and polling continues, while pollingStopped
                    // stops the loop early.
                    if (tagIds.length <= 0 || pollingStopped) {
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (RemoteException e) {
        } catch (IOException e) {
        }
        if (pollingStopped) {
            pollingStopped = false;
        }

        // Remote or network errors during polling end the loop silently and land here; the final
        // code 3 carries tagIds as it stands: the pending set after the last narrowing, or the
        // last queried ids when the loop ended because nothing was pending.
        if (receiver != null) {
            Bundle data = new Bundle();
            data.putLongArray("com.baidu.netdisA.RESULT", tagIds);
            receiver.send(3, data);
        }

        return clear;
    }

    /**
     * Returns null when a security or JSON exception is caught, which the loop treats the same as
     * a response with no tags.
     */
    public BatchTransferMsgCountInTagResponse queryTagInfos(String userId, String accessToken, long groupId, long[] tagIds)
            throws RemoteException, IOException {
        BatchTransferMsgCountInTagResponse result = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            result = api.queryBatchTransfer(groupId, tagIds);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Sends both id arrays in one request; null comes back when a security or JSON exception is
     * caught, and doRun reports that as code 2 with an empty bundle.
     */
    public DeleteTagResponse deleteTags(String userId, String accessToken, long gid,
            long[] tagIds, long[] msgIds) throws RemoteException, IOException {
        DeleteTagResponse result = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            result = api.deleteTags(gid, tagIds, msgIds);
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
        long[] tagIds = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_IDS");
        long[] msgIds = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_IDS");

        try {
            boolean sendSuccess = false;
            DeleteTagResponse result = deleteTags(userId, accessToken, gid, tagIds, msgIds);
            if (result != null) {
                // An over-limit reply skips every local change and the tag polling.
                if (result.isOverLimit()) {
                    if (receiver != null) {
                        Bundle data = new Bundle();
                        data.putParcelable("com.baidu.netdisA.RESULT", result);
                        data.putInt("com.baidu.netdisA.ERROR", result.errno);
                        receiver.send(2, data);
                    }
                } else {
                    Uri uri = CategoryUris.taggedMessagesUri(gid, userId);
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    if (msgIds != null && msgIds.length > 0) {
                        // Local message rows are touched only when msgIds is non-empty and the
                        // message part of the reply has error code 0; otherwise the batch stays
                        // empty.
                        if (result.mMsgErrCode == 0) {
                            Uri fileUri = FileUris.buildFilesUriFromUri(GroupUris.groupUri(gid, userId));
                            for (int i = 0; i < msgIds.length; i++) {
                                // For each message, the file row matching msg_id and group_id gets
                                // status 4, and its tagged-messages row with is_tag "0" is
                                // deleted.
                                ContentProviderOperation restoreOperation = ContentProviderOperation
                                        .newUpdate(fileUri)
                                        .withValue("status", Integer.valueOf(4))
                                        .withSelection(
                                                "msg_id=? AND group_id=?",
                                                new String[] {
                                                        String.valueOf(msgIds[i]), String.valueOf(gid)
                                                }).build();
                                operations.add(restoreOperation);

                                ContentProviderOperation deleteMsgOperation = ContentProviderOperation
                                        .newDelete(uri)
                                        .withSelection(
                                                "tag_msg_id=? AND is_tag=?",
                                                new String[] {
                                                        String.valueOf(msgIds[i]), "0"
                                                }).build();
                                operations.add(deleteMsgOperation);
                            }
                            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("tag_remove_success");
                            sendSuccess = true;
                        }
                    }

                    applyOperations(context, operations);

                    if (receiver != null) {
                        Bundle data = new Bundle();
                        data.putParcelable("com.baidu.netdisA.RESULT", result);
                        // Code 1 is sent before tag polling starts, so the receiver gets the
                        // delete reply first and any code 3 updates afterwards.
                        receiver.send(1, data);
                    }

                    if (tagIds != null && tagIds.length > 0) {
                        boolean doneRemove = removeTagsAndMsgs(gid, tagIds, receiver);
                        // The event is logged at most once: after a message removal, or else when
                        // polling saw at least one tag finish, which is when doneRemove is false.
                        if (!sendSuccess) {
                            if (!doneRemove) {
                                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("tag_remove_success");
                            }
                        }
                    }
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
