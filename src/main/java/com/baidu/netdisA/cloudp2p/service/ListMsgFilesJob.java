/*
 * Fetches the list of files attached to one conversation message, page by page, and copies it into
 * the local message provider. doRun reads the paging parameters from the intent and calls
 * fetchMsgFiles once per page. It collects operations: a delete of the message's old rows before
 * the first page, then each page's own operations. Afterwards it refreshes the conversation
 * preview, counts the stored rows and reports the next page, that count and the last server result
 * code to the receiver.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.ShareFilesResult;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 获取消息包含的文件列表
 */
class ListMsgFilesJob extends CloudP2PSyncJob {
    /**
     * Soft cap on files per run when not querying all images. The loop stops once the running
     * total reaches it, so a single page can push the total past 50.
     */
    private static final int LIMIT_COUNT = 50;

    public ListMsgFilesJob(Context context, Intent intent, ResultReceiver receiver, String userId, String accessToken) {
        super("ListMsgFilesJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Makes one listMsgFiles call through a new CloudP2pApi. Security and JSON exceptions are
     * caught and give null, which doRun treats as a failed fetch. RemoteException and IOException
     * pass to the caller.
     */
    ShareFilesResult fetchMsgFiles(String userId, String accessToken, long groupId, String from_user_key,
                                   long msg_id, long timestamp, long status, long to_user_key, int page, int size)
            throws RemoteException, IOException {
        ShareFilesResult result = null;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(userId, accessToken);
            result = cloudP2pApi.listMsgFiles(groupId, from_user_key, msg_id, timestamp, status, to_user_key, page, size);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | JSONException e) {

        }
        return result;
    }

    @Override
    protected void doRun() {
        super.doRun();
        long groupId = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", 0L);
        String from_user_key = intent.getStringExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO");
        long msg_id = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", 0L);
        long timestamp = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", 0L);
        long status = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_STATUS", 0L);
        long to_user_key = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK", 0L);
        int page = intent.getIntExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE", 1);
        int size = intent.getIntExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_SIZE", 100);
        boolean isQueryAllImage = intent.getBooleanExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_QUERY", false);
        // When true (the default), all pages' operations are applied in one batch after the loop.
        // When false, they are applied and cleared after each page.
        boolean batchFlushDb = intent.getBooleanExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_BATCH_FLUSH_DB", true);

        boolean result = false;
        int resultCode = 0;
        int fid = 0;
        ShareFilesResult files = null;
        int fileNum = 0;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        boolean fromMe = false;
        // If groupId is the signed-in account's uk, the conversation is keyed by to_user_key,
        // otherwise by groupId. The same choice is used for every URI and status update below.
        if (groupId == AccountUtils.getInstance().getUk()) {
            fromMe = true;
        }


        CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(userId);

        try {
            while (true) {
                files = fetchMsgFiles(userId, accessToken, groupId, from_user_key, msg_id, timestamp, status, to_user_key, page, size);

                result = true;

                if (files == null) {
                    result = false;
                    break;
                }


                if (page == 1) {
                    // An empty first page queues a status update for this message and ends the
                    // loop without deleting the old rows.
                    if (files.fileCount == 0) {
                        long user_key;
                        if (fromMe) {
                            user_key = to_user_key;
                        } else {
                            user_key = groupId;
                        }
                        operations.addAll(providerHelper.buildStatusUpdateOperations(
                                user_key, userId, new long[]{msg_id}));
                        break;
                    }

                    //first page to delete all the old records before inserting.
                    ContentProviderOperation operation = ContentProviderOperation.newDelete(
                            PeopleMessageUris.buildMessagesUriWithoutNotify(fromMe ? to_user_key : groupId, msg_id, userId))
                            .build();
                    // Inserted at index 0 so the delete of old rows runs before this page's
                    // inserts in the same batch. Only page 1 gets it, so a run that starts at a
                    // later page adds to the existing rows.
                    operations.add(0,operation);
                }

                operations.addAll(files.operations);

                if (!batchFlushDb) {
                    applyOperations(context, operations);
                    operations.clear();
                }

                page++;
                fileNum += files.fileCount;
                resultCode = files.resultCode;

                // The loop stops when the result code is not 1 or, unless all images are
                // requested, when 50 files have been gathered. For example, pages of 30 and 25
                // files give totals of 30 and then 55, so the loop ends after page 2 and reports
                // page 3, since page was already advanced.
                if (files == null || files.resultCode != 1
                        || (!isQueryAllImage && (fileNum >= LIMIT_COUNT))) {
                    break;
                }
            }
            if (batchFlushDb) {
                applyOperations(context, operations);
            }

            // Runs even when no receiver is attached, after any sync that ends without an
            // exception.
            providerHelper.updateConversationPreview(context.getContentResolver(),
                    msg_id, fromMe ? to_user_key : groupId, false, true);
            if (receiver == null) {
                return;
            }
            int countValue = 0;
            // Counts this message's stored rows with status 1 or 0. A failed query leaves the
            // count at 0.
            Cursor cursor = context.getContentResolver().query(PeopleMessageUris.buildMessagesUri(
                            fromMe ? to_user_key : groupId, msg_id, userId),
                    null,
                    "status=? OR status=?",
                    new String[]{
                            "1",
                            "0"
                    }, null);
            if (cursor != null) {
                try {
                    countValue = cursor.getCount();
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    cursor.close();
                }
            }
            // Code 1 carries the next page, the row count, the last result code as the has-more
            // flag, and fid, which stays 0. Code 2 is sent only when a page came back null.
            if (result) {
                Bundle resultData = new Bundle();
                resultData.putInt("com.baidu.netdisA.RESULT", page);
                resultData.putInt("com.baidu.netdisA.EXTRA_COUNT", countValue);
                resultData.putInt("com.baidu.netdisA.EXTRA_HASMORE", resultCode);
                resultData.putLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID", fid);
                receiver.send(1, resultData);

                StringBuilder sb = new StringBuilder();
                sb.append("page: ");
                sb.append(page);

                sb.append(" countValue: ");
                sb.append(countValue);

                sb.append(" hasMore: ");
                sb.append(resultCode);

                sb.append(" fsid: 0L");
            } else {
                receiver.send(2, Bundle.EMPTY);
            }

        } catch (RemoteException e) {
            // the message was deleted on the server
            if (e.getErrorCode() == 2131) {
                // Pending page operations are dropped. Only for error code 2131 is the message's
                // status update applied, and then the error is passed to the receiver.
                operations.clear();
                operations.addAll(providerHelper.buildStatusUpdateOperations(
                        fromMe ? to_user_key : groupId,
                        userId,
                        new long[]{msg_id}));
                applyOperations(context, operations);
            }
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
