/*
 * Downloads the shared-file list attached to one group message, page by page, and writes it into
 * the local content provider. doRun reads the request from Intent extras and calls
 * fetchGroupShareFiles once per page. It collects ContentProviderOperations and applies them
 * either after each page or in one batch at the end. It then refreshes the conversation preview
 * and counts the message's rows with status 0 or 1. Page, count and more-flag go to the
 * ResultReceiver.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.ShareFilesResult;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 群共享文件列表 网络请求
 */
class ListGroupShareFileJob extends CloudP2PSyncJob {
    public ListGroupShareFileJob(Context context, Intent intent, ResultReceiver receiver, String userId, String accessToken) {
        super("ListGroupShareFileJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Performs one page request with a fresh CloudP2pApi built from the given credentials. It
     * returns null when one of the five caught key or JSON exceptions occurs, and doRun treats
     * that as a failed fetch. RemoteException and IOException propagate to doRun's handlers.
     */
    ShareFilesResult fetchGroupShareFiles(String userId,
                                          String accessToken, long uk, String userInfo, long groupId,
                                          long msgId, long timestamp, long status, int page) throws RemoteException, IOException {
        ShareFilesResult result = null;

        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(userId, accessToken);
            result = cloudP2pApi.listGroupFiles(uk, userInfo, groupId, msgId, timestamp, status, page);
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

        long uk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        String userInfo = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO");
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        long msgId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", 0);
        long timestamp = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", 0);
        long status = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATUS", 0);
        int page = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE", 1);
        boolean isQuery = intent.getBooleanExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_QUERY", false);
        // Defaults to true, so all pages are written in a single applyOperations call after the
        // loop instead of after each page.
        boolean batchFlushDB = intent.getBooleanExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_BATCH_FLUSH_DB", true);
        int hasMore = 0;
        int totalCount = 0;
        boolean sent = true;
        ArrayList<ContentProviderOperation> respOps = new ArrayList<>();
        CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(userId);
        try {
            ShareFilesResult shareFilesResult;
            do {
                shareFilesResult = fetchGroupShareFiles(userId, accessToken, uk, userInfo, groupId, msgId, timestamp, status, page);
                // A null result ends paging and makes the receiver get code 2 instead of a result
                // bundle. When batchFlushDB is true, operations from earlier pages are still
                // applied.
                if (shareFilesResult == null) {
                    sent = false;
                    break;
                }

                // An empty first page only queues the status-update operations for msgId. Paging
                // then stops before the delete below is queued.
                if (page == 1 && (shareFilesResult.fileCount == 0 || shareFilesResult.operations.isEmpty())) {
                    respOps.addAll(providerHelper.buildGroupStatusUpdateOperations(groupId, userId, new long[]{msgId}));
                    break;
                }

                if (page == 1) {
                    // Placed at index 0 so the provider deletes the message's old rows before the
                    // first page's inserts run.
                    respOps.add(0, ContentProviderOperation.newDelete(GroupMessageUris.buildMessagesUriWithoutNotify(groupId, msgId, userId)).build());
                }

                respOps.addAll(shareFilesResult.operations);

                // With per-page flushing, each page is committed as soon as it arrives and the
                // list is cleared, so a later failure does not undo earlier pages.
                if (!batchFlushDB) {
                    applyOperations(context, respOps);
                    respOps.clear();
                }

                page++;
                totalCount += shareFilesResult.fileCount;

                // Example with isQuery false, 20 files per page and resultCode 1: totalCount runs
                // 20, 40, 60, so the loop stops after page 3 with page already at 4, the value
                // reported as RESULT. With isQuery true the 50-file cap is ignored.
                hasMore = shareFilesResult.resultCode;
            } while (shareFilesResult.resultCode == 1
                    && (isQuery || totalCount < 50));

            if (batchFlushDB)
                applyOperations(context, respOps);

            providerHelper
                    .updateConversationPreview(context.getContentResolver(),
                            msgId, groupId, true, false);

            Uri uri = GroupMessageUris.buildMessagesUri(groupId,
                    msgId, userId);
            // Counts the message's stored rows with status 1 or 0 after the writes, so EXTRA_COUNT
            // reflects the database and not the last response.
            Cursor cursor = context.getContentResolver().query(uri, null,
                    "status=? OR status=?",
                    new String[]{"1", "0"},
                    null);
            int countValue = 0;
            if (cursor != null) {
                try {
                    countValue = cursor.getCount();
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    cursor.close();
                }
            }

            // The database updates above happen even when no receiver was given.
            if (receiver == null)
                return;
            if (sent) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.RESULT", page);
                bundle.putInt("com.baidu.netdisA.EXTRA_COUNT", countValue);
                bundle.putInt("com.baidu.netdisA.EXTRA_HASMORE", hasMore);
                bundle.putLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID", 0L);
                receiver.send(1, bundle);

                new StringBuilder("page: ").append(page).append(" countValue: ").append(countValue)
                        .append(" hasMore: ").append(hasMore).append(" fsid: 0L");

            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            // on this error code the locally cached files of the message are dropped
            if (e.getErrorCode() == 2131) {
                // Clearing first drops any batched page operations not yet applied, so only the
                // status update is written.
                respOps.clear();
                respOps.addAll(providerHelper.buildGroupStatusUpdateOperations(groupId, userId, new long[]{msgId}));
                applyOperations(context, respOps);
            }
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            // Operations still waiting for a batch flush are not applied on a network error.
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
