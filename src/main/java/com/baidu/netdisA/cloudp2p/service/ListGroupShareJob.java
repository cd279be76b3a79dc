/*
 * Loads a group's shared-file messages, page by page, until the server's more-flag is no longer 1
 * or at least 25 messages with shared files have been seen. Each response carries a parsed message
 * list and ready-made ContentProviderOperations. The operations are accumulated and applied once,
 * and then the group's conversation is refreshed from its last message. On success the receiver
 * gets the more-flag and a count of stored files with status 0 or 1 for the group and uk.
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
import android.util.Pair;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupMsgListResponse;
import com.baidu.netdisA.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.FileUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class ListGroupShareJob extends CloudP2PSyncJob {

    public ListGroupShareJob(Context context, Intent intent, ResultReceiver receiver, final String userId,
                             final String accessToken) {
        super("ListGroupShareJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Runs one request through a new CloudP2pApi and returns null when one of the five caught key
     * or JSON exceptions occurs. RemoteException and IOException reach doRun.
     */
    public Pair<GetGroupMsgListResponse, ArrayList<ContentProviderOperation>> fetchGroupMsgs(String userId,
                                     String accessToken, long groupId, int pageLimit, int type, long uk, int order, long timeStamp) throws RemoteException, IOException {
        Pair<GetGroupMsgListResponse, ArrayList<ContentProviderOperation>> resultPair = null;

        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(userId, accessToken);
            resultPair = cloudP2pApi.listGroupShares(groupId, pageLimit, type, uk, order, timeStamp);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return resultPair;
    }

    @Override
    protected void doRun() {
        super.doRun();

        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        // Unless overridden, each request asks for 20 messages with type 2 and order 1, and the
        // first starts from timestamp 0.
        int pageLimit = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", 20);
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 2);
        long uk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        int order = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_ORDER", 1);
        long timeStamp = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", 0);

        int hasMore = 0;
        int lastCount = 0;
        boolean sent = true;

        ArrayList<ContentProviderOperation> respOps = new ArrayList<ContentProviderOperation>();

        try {
            do {
                Pair<GetGroupMsgListResponse, ArrayList<ContentProviderOperation>> dataPair = fetchGroupMsgs(userId,
                        accessToken, groupId, pageLimit, type, uk, order, timeStamp);

                // A failed fetch stops paging and leads to result code 2, but operations from
                // pages already fetched are still applied below.
                if (dataPair == null) {
                    sent = false;
                    break;
                }

                respOps.addAll(dataPair.second);

                hasMore = dataPair.first.mHasMore;
                // Starts at Long.MAX_VALUE so any message lowers it. A page with no messages
                // leaves it there, and that value becomes the next request's timestamp.
                long minCtime = Long.MAX_VALUE;

                // counts visible messages with shared files over all pages; the next page starts at the oldest one
                for (GroupMsgBean msg : dataPair.first.mRecords.mMsgList) {
                    if ((msg.mMsgStatus == 1
                            || msg.mMsgStatus == 0)
                            && CollectionUtils.isNotEmpty(msg.mShareFiles)) {
                        lastCount++;
                    }
                    long ctime = msg.mMsgCTime;
                    if (ctime < minCtime) {
                        minCtime = ctime;
                    }
                }
                // minCtime is taken over every message on the page, counted or not, so the next
                // request is sent with the creation time of the oldest message just received.
                timeStamp = minCtime;
            }
            while (hasMore == 1 && lastCount < 25);

            // All collected pages are written in one call. On RemoteException or IOException
            // nothing collected is applied.
            applyOperations(context, respOps);

            CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(userId);

            providerHelper.refreshConversationFromLastMessage(context, GroupUris.groupUri(groupId, userId));

            if (receiver == null)
                return;

            if (sent) {
                Bundle bundle = new Bundle();

                Uri uri = FileUris.buildPeopleFilesUri(groupId, userId, uk);
                // The count comes from the database after the writes and covers this group and uk
                // with status 1 or 0, not just the messages fetched in this run.
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[] { "msg_id" },
                        "status=1 OR status=0", null,
                        null);
                int countValue = 0;
                if (cursor != null) {
                    try {
                        countValue = cursor.getCount();
                    } finally {
                        cursor.close();
                    }
                }
                bundle.putInt("com.baidu.netdisA.EXTRA_HASMORE", hasMore);
                bundle.putInt("com.baidu.netdisA.EXTRA_COUNT", countValue);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

}
