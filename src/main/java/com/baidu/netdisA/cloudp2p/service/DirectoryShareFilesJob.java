/*
 * Pages through the files shared in one message, mirrors them into the local CloudP2P provider,
 * and reports the outcome to a ResultReceiver. doRun reads the request from Intent extras and
 * calls requestShareFiles once per page. It queues each page's provider operations behind a delete
 * of the message's existing entries, then applies them all in one applyOperations call. Afterwards
 * it counts the stored entries for the message and sends that count, the next page number and the
 * last server result code. Throughout, groupUk and parentGroupId decide whether the
 * person-to-person or the group message URIs are used.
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

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.ShareFilesResult;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class DirectoryShareFilesJob extends CloudP2PSyncJob {

    public DirectoryShareFilesJob(Context context, Intent intent, ResultReceiver receiver, String userId,
                            String bduss) {
        super("GetDirectoryShareFilesJob", context, intent, receiver, userId, bduss);
    }

    /**
     * Builds a fresh CloudP2pApi for each call and returns one page of results. Key-store, TLS
     * setup and JSON errors are swallowed and give null, which doRun treats as the end of paging
     * without success. IOException and RemoteException reach the caller.
     */
    ShareFilesResult requestShareFiles(String userId, String bduss, long uk, String nickName, long msgid,
                        long send_time, long updateStatus, long groupUk,
                        int page, int type, long parentGroupId, long msgFsid, int pageSize)
            throws IOException, RemoteException {
        try {
            CloudP2pApi api = new CloudP2pApi(userId, bduss);
            return api.listShareFiles(uk, nickName, msgid, send_time, updateStatus, groupUk,
                    page, type, parentGroupId, msgFsid, pageSize);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException
                | JSONException e) {
            return null;
        }
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Every numeric extra defaults to 0 except page, which starts at 1. Page 1 is also the
        // step that clears the message's old entries.
        long msgid = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", 0);
        long send_time = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", 0);
        long status = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATUS", 0);
        long uk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", 0);
        String nickName = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO");
        long groupUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK", 0);
        int pageSize = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT" , 0);
        int page = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE", 1);
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);
        long parentGroupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID" , 0);
        long msgFsid = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID" , 0);
        // When true, paging goes on until the server stops reporting more, instead of stopping
        // once about requstByPage files have arrived.
        boolean isLongClick = intent.getBooleanExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_QUERY", false);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Set only when paging ends normally; it decides whether the receiver gets code 1 with a
        // result bundle or code 2.
        boolean isLast = false;
        int count = 0;
        int hasMore = 0;
        // files to fetch before stopping, unless a full query was asked for
        int requstByPage = 50;
        // Used during paging only for the first-page delete; after the loop it is rebuilt for the
        // count query.
        Uri messageEntryUri = null;
        try {
            while (true){
                ShareFilesResult result = requestShareFiles(userId, accessToken, uk, nickName, msgid, send_time
                        , status, groupUk, page, type, parentGroupId, msgFsid, pageSize);
                // A null page ends paging with isLast still false, so whatever was gathered is
                // applied but the receiver gets code 2.
                if(result == null){
                    break;
                }
                if(page == 1){
                    // A target uk with no parent group selects the person-to-person tables. The
                    // conversation key is groupUk when the current user sent the message, and uk
                    // otherwise.
                    if(groupUk != 0 && parentGroupId == 0){
                        boolean issender = uk == AccountUtils.getInstance().getUk()? true : false;
                        // An empty first page means the message has no files. Only a delete of its
                        // entry is queued, using the notifying URI, and paging stops with page
                        // still 1.
                        if(result.fileCount == 0){
                            messageEntryUri = PeopleMessageUris.buildMessageUri(issender?groupUk : uk, msgid, msgFsid, userId);
                            isLast = true;
                            operations.add(0, ContentProviderOperation.newDelete(messageEntryUri).build());
                            break;
                        } else {
                            messageEntryUri = PeopleMessageUris.buildMessageUriWithoutNotify(issender?groupUk : uk, msgid, msgFsid, userId);
                        }
                    }else{
                        if(result.fileCount == 0){
                            messageEntryUri = GroupMessageUris.buildMessageUri(parentGroupId, msgid, msgFsid, userId);
                            isLast = true;
                            operations.add(0, ContentProviderOperation.newDelete(messageEntryUri).build());
                            break;
                        } else {
                            messageEntryUri = GroupMessageUris.buildMessageUriWithoutNotify(parentGroupId, msgid, msgFsid, userId);
                        }
                    }
                    // Inserted at index 0 so that, when the list is applied, this delete of old
                    // entries comes before every operation from this and later pages.
                    operations.add(0, ContentProviderOperation.newDelete(messageEntryUri).build());
                }
                operations.addAll(result.operations);
                page++;
                // hasMore keeps the result code of the last page fetched; only code 1 lets paging
                // continue.
                count += result.fileCount;
                hasMore = result.resultCode;
                // Example without a full query and with pageSize 20: count reaches 20, then 40,
                // then 60, which is at least 50. Paging stops after three pages, with page already
                // advanced to 4.
                if(result == null || result.resultCode != 1 || (!isLongClick && count >= requstByPage)) {
                    isLast = true;
                    break;
                }
            }
            // All pages are applied together, so an IOException or RemoteException on any page
            // leaves the provider untouched.
            applyOperations(context, operations);
            Cursor cursor = null;
            // Re-queries the message entry through the notifying URI and counts rows whose status
            // is 1 or 0. This stored count, not the sum of fileCount, is what the receiver gets.
            if(groupUk != 0 && parentGroupId == 0){
                boolean issender = uk == AccountUtils.getInstance().getUk()? true : false;
                messageEntryUri = PeopleMessageUris.buildMessageUri(issender?groupUk : uk, msgid, msgFsid, userId);
                String selection = "status=? OR status=?";
                String[] selectionArgs = {"1", "0"};
                cursor = context.getContentResolver().query(messageEntryUri,null,
                        selection, selectionArgs, null);
            }else {
                messageEntryUri = GroupMessageUris.buildMessageUri(parentGroupId, msgid, msgFsid, userId);
                String selection = "status=? OR status=?";
                String[] selectionArgs = {"1", "0"};
                cursor = context.getContentResolver().query(messageEntryUri,null,
                        selection, selectionArgs, null);
            }
            // Stays 0 when the query returns null or reading the count throws.
            int countValue = 0;
            try {
                if(cursor != null){
                    countValue = cursor.getCount();
                }
            }catch (Exception e){
                e.getMessage();
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
            // The provider changes above are kept even when nobody listens for the result.
            if(receiver == null) {
                return;
            }
            if (isLast){
                Bundle result = new Bundle();
                // page is the next page to request: one past the last page fetched, or 1 when the
                // first page came back empty.
                result.putInt("com.baidu.netdisA.RESULT", page);
                result.putInt("com.baidu.netdisA.EXTRA_COUNT", countValue);
                result.putInt("com.baidu.netdisA.EXTRA_HASMORE", hasMore);
                result.putLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID", msgFsid);
                receiver.send(1, result);
                StringBuilder builder = new StringBuilder();
                builder.append("page: ");
                builder.append(page);
                builder.append(" countValue: ");
                builder.append(countValue);
                builder.append(" hasMore: ");
                builder.append(hasMore);
                builder.append(" fsid: ");
                builder.append(msgFsid);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            // For server error code 2131, the gathered file operations are dropped and the
            // message's status is updated instead, in the table chosen by the same sender rule.
            // The error itself is reported for every RemoteException.
            if(e.getErrorCode() == 2131){
                operations.clear();
                CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
                if(groupUk != 0 && parentGroupId == 0){
                    boolean issender = uk == AccountUtils.getInstance().getUk()? true : false;
                    operations.addAll(helper.buildStatusUpdateOperations(issender?groupUk : uk, userId,
                            new long[]{msgid}));
                }else {
                    operations.addAll(helper.buildGroupStatusUpdateOperations(parentGroupId, userId,
                            new long[]{msgid}));
                }
                applyOperations(context, operations);
            }
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
