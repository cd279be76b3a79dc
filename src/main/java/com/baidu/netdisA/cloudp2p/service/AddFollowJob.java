/*
 * Background job that follows a user. It reads the target key and follow parameters from intent
 * extras, calls the follow API, and on success fetches the user's info, inserts a local system
 * message when the conversation is empty, and applies the returned provider operations. The
 * receiver then gets code 1 with the response, or code 2 when the API helpers returned null.
 * RemoteException goes to ServiceHelper.sendErrorResult, and IOException to sendNetworkError.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.CloudP2pStringIds;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.AddFollowResponse;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class AddFollowJob extends CloudP2PSyncJob {

    public AddFollowJob(final Context context, final Intent intent, final ResultReceiver receiver, final String userId, String accessToken) {
        super("AddFollowJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Counts existing messages with the user before requesting info, so the system message is
     * added only to an empty conversation and a repeated follow does not duplicate it. Remote and
     * I/O errors are caught here, so a failure after the follow succeeded still leaves doRun
     * reporting success.
     */
    private void sendFollowSystemMessage(long userKey) {
        Cursor cursor = context.getContentResolver().query(PeopleMessageUris.buildMessageListUri(userKey, userId), new String[]{"COUNT(*)"}, null, null, null);
        boolean hasSendMessage = false;
        try {
            // Column 0 holds the COUNT(*) value from the projection.
            if (CursorUtils.hasRow(cursor) && cursor.getInt(0) > 0) {
                hasSendMessage = true;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        Pair<ArrayList<ContentProviderOperation>, UserInfoBean> pair = null;
        try {
            pair = requestFollow(userId, accessToken, new long[] { userKey }, true);
        } catch (RemoteException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        }

        if (pair != null && pair.second != null) {
            if (!hasSendMessage) {
                final String content = context.getString(CloudP2pStringIds.follow_added_system_msg, pair.second.getName());
                // Inserts a message of type 2 in the conversation with userKey, attributed to the
                // current account's uk, cloud name and avatar.
                new CloudP2PProviderHelper(userId).addPrivateMessageOfType(context.getContentResolver(), userKey,
                        pair.second.mUName, pair.second.mAvatarUrl, content, null, AccountUtils.getInstance().getUk(), AccountUtils.getInstance().getCloudName(),
                        AccountUtils.getInstance().getAvatarUrl(), 2);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("add_follow_and_generate_system_msg");
            }
            final ArrayList<ContentProviderOperation> ops = pair.first;
            // The operations from getUsersInfo are applied whether or not the system message was
            // inserted.
            applyOperations(context, ops);
        }
    }

    /**
     * Returns null on key-store or JSON failures; RemoteException and IOException propagate to the
     * caller.
     */
    Pair<ArrayList<ContentProviderOperation>, UserInfoBean> requestFollow(String userId, String token, long[] userKeys, boolean createMsg) throws RemoteException, IOException {
        Pair<ArrayList<ContentProviderOperation>, UserInfoBean> pair = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, token);
            pair = api.getUsersInfo(userKeys, createMsg);
        } catch (KeyManagementException ignore) {
        } catch (UnrecoverableKeyException ignore) {
        } catch (NoSuchAlgorithmException ignore) {
        } catch (KeyStoreException ignore) {
        } catch (JSONException ignore) {
        }

        return pair;
    }

    /**
     * Returns null on key-store or JSON failures, which doRun reports as code 2; remote and I/O
     * errors propagate.
     */
    AddFollowResponse addFollow(String userId, String token, long userKey, String type, String displayUName
            , String remark, String verifyCode, String userVerifyCode) throws RemoteException, IOException {
        AddFollowResponse response = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, token);
            response = api.addFollow(userKey, type, displayUName, remark, verifyCode, userVerifyCode);
        } catch (KeyManagementException ignore) {
        } catch (UnrecoverableKeyException ignore) {
        } catch (NoSuchAlgorithmException ignore) {
        } catch (KeyStoreException ignore) {
        } catch (JSONException ignore) {
        }

        return response;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // A missing EXTRA_UK yields 0, which is still sent to the API.
        final long userKey = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        final String type = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE");
        final String displayUName = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_DISPLAYNAME");
        final String remark = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_REMARK");
        final String verifyCode = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE");
        final String userVerifyCode = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT");

        try {
            final AddFollowResponse addFollowData = addFollow(userId, accessToken, userKey, type, displayUName, remark, verifyCode, userVerifyCode);

            if (addFollowData != null) {
                // Local updates finish before the receiver is notified, so the caller sees the
                // result after the database changes.
                sendFollowSystemMessage(userKey);
            }

            if (receiver != null) {
                if (addFollowData != null) {
                    // Stamps the requested key on the response so the receiver knows which user
                    // was followed.
                    addFollowData.mUK = userKey;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisA.RESULT", addFollowData);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException exception) {
            ServiceHelper.sendErrorResult(exception, receiver);
        } catch (IOException exception) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
