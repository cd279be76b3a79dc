/*
 * Fetches unread new-follower notifications newer than a timestamp from the intent and applies
 * their provider operations. When the count is positive it also logs statistics, inserts a follow
 * message, updates the new-follow status and broadcasts the share-tips action. The receiver gets
 * code 1 whenever the fetch returned a pair, even with zero new follows, and code 2 for a null
 * pair or an SQLException. Remote and network errors go through CloudP2pServiceLauncher.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public class  GetNewFollowJob extends CloudP2PSyncJob {

    public GetNewFollowJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("GetNewFollowJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * The pair holds a count and the operations to apply; null means a setup or JSON exception was
     * swallowed.
     */
    Pair<Integer, ArrayList<ContentProviderOperation>> fetchNewFollowMessages(String userId, String accessToken, long lastRequestTime)
            throws RemoteException, IOException {
        try {
            return new CloudP2pApi(userId, accessToken).getNewFriendUnread(lastRequestTime);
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
        // Defaults to 0 when the intent carries no timestamp.
        long lastRequestTime = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", 0);
        try {
            Pair<Integer, ArrayList<ContentProviderOperation>> pair = fetchNewFollowMessages(
                    userId, accessToken, lastRequestTime);
            // Local writes, statistics and the broadcast happen only when the server reports new
            // follows.
            if (pair != null && pair.first > 0) {
                applyOperations(context, pair.second);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("list_new_follow_message");
                NetdiskStatisticsLogForMutilFields.getInstance().logCount(pair.first, "list_new_follow_message_count");
                // Runs only after the fetched operations have been applied.
                new CloudP2PProviderHelper(userId).insertFollowMessage(context);
                CloudP2pServiceLauncher.setNewFollowStatus(context, null);
                // This local intent shadows the job's intent field and carries only the share-tips
                // action.
                Intent intent = new Intent();
                intent.setAction("com.baidu.netdisA.action.share_tips");
                context.sendBroadcast(intent);
            }
            // A non-null pair counts as success even when its count is zero.
            if (receiver != null) {
                if (pair != null) {
                    receiver.send(1, Bundle.EMPTY);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            CloudP2pServiceLauncher.sendErrorResult(e, receiver);
        } catch (IOException e) {
            CloudP2pServiceLauncher.sendNetworkError(receiver);
        } catch (SQLException e) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}
