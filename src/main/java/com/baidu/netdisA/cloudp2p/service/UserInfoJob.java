/*
 * Fetches profile info for a list of users and stores it with a load-time record for the first
 * user, then signals watchers. doRun reads the uk array and relation flag from the intent and
 * calls getUserInfo. It appends an insert of the current time for targetUk[0] after the server's
 * provider operations and applies them as one batch. It then notifies observers of that person's
 * URI and sends code 1 when a result came back, otherwise 2.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class UserInfoJob extends CloudP2PSyncJob {
    public UserInfoJob(Context context, Intent intent, ResultReceiver receiver, String userId,
                       String accessToken) {
        super("GetUserInfoJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        long[] targetUk = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST");
        // Defaults to false, so relation data is requested only when the caller sets the extra.
        boolean isFriend = intent.getBooleanExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_NEED_RELATION", false);

        try {
            Pair<ArrayList<ContentProviderOperation>, UserInfoBean> result = getUserInfo(userId, accessToken, targetUk,
                                                                                         isFriend);
            if (result != null) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                // Server operations go first, so the load-time insert runs after them within the
                // same batch.
                operations.addAll(result.first);
                // Only the first uk in the array gets a load-time row, written with
                // conversation_type 0 and the current wall-clock time.
                operations.add(ContentProviderOperation.newInsert(ConversationUris.loadDetailTimeUri(userId, targetUk[0]))
                    .withValue("group_id_conversation_uk", targetUk[0])
                    .withValue("conversation_type", 0)
                    .withValue("load_time", System.currentTimeMillis()).build());
                applyOperations(context, operations);
            }

            // Runs whether or not a result came back, so observers of the first user's URI are
            // told to re-query in both cases.
            context.getContentResolver().notifyChange(PeopleUris.buildPersonUri(targetUk[0], userId), null, false);
            if (receiver != null) {
                // 1 means the server returned a result and it was applied; 2 means nothing was
                // returned.
                int ret = result != null ? 1 : 2;
                receiver.send(ret, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            // No return follows because this is already the last step of doRun.
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    Pair<ArrayList<ContentProviderOperation>, UserInfoBean> getUserInfo(String userId, String accessToken,
                                                                        long[] targetUk, boolean isFriend) throws RemoteException, IOException {

        // Security setup and JSON parse errors are swallowed and leave this null, which skips the
        // batch and yields code 2.
        Pair<ArrayList<ContentProviderOperation>, UserInfoBean> userInfoList = null;
        try {
            userInfoList = (new CloudP2pApi(userId, accessToken)).getUsersInfo(targetUk, isFriend);
        } catch (KeyManagementException
            | UnrecoverableKeyException
            | NoSuchAlgorithmException
            | KeyStoreException
            | JSONException ignored) {
        }
        return userInfoList;
    }
}
