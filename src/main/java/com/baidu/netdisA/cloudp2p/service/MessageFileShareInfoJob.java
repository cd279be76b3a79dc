/*
 * Fetches share info for a single file message, stores the returned provider operations, and sends
 * the ShareFileInfoBean to the receiver with code 1, or code 2 when the fetch returned null. On a
 * RemoteException carrying code 2131 it builds status-update operations for that one message, in
 * either the group or the one-to-one conversation, and applies them before reporting the error.
 * The ops list is shared by the success path and the error path.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileInfoBean;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class MessageFileShareInfoJob extends CloudP2PSyncJob {

    public MessageFileShareInfoJob(Context context, Intent intent, ResultReceiver receiver, String userId, String accessToken) {
        super("GetMessageFileShareInfoJob", context, intent, receiver, userId, accessToken);

    }

    /**
     * The pair holds the share info bean and the operations to store; null means a setup or JSON
     * exception was swallowed.
     */
    Pair<ShareFileInfoBean, ArrayList<ContentProviderOperation>> queryShareFileInfo(String userId, String accessToken,
            long fromUK,
            long msg_id, long uk_gid, int type, long fs_id, long ctime, long isfollowed, String user_info)
            throws RemoteException, IOException {
        try {
            return new CloudP2pApi(userId, accessToken).getShareMessageInfo(fromUK, msg_id, uk_gid, type, fs_id, ctime, isfollowed, user_info);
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
        long msg_id = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", 0);
        long fromUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", 0);
        long toUkOrGid = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK_OR_GID", 0);
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);
        long fs_id = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID", 0);

        long ctime = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", 0);
        long isfollowed = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATUS", 0);
        String user_info = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO");

        TextUtils.isEmpty(user_info);

        // For type 2, toUkOrGid is used as a group ID; otherwise it is treated as a user's uk.
        boolean isGroup = type == 2;

        // Declared outside the try so the RemoteException handler can add to and apply the same
        // list.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            Pair<ShareFileInfoBean, ArrayList<ContentProviderOperation>> dataPair = queryShareFileInfo(userId,
                    accessToken, fromUk, msg_id, toUkOrGid, type, fs_id, ctime, isfollowed, user_info);
            if (dataPair != null) {
                ops.addAll(dataPair.second);
                applyOperations(context, ops);
            }

            if (receiver != null) {
                if (dataPair != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisA.RESULT", dataPair.first);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {

            // Only error code 2131 marks the local copy of this message cancelled before the error is
            // reported. Other codes are just reported.
            if (e.getErrorCode() == 2131) {
                CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);

                if (isGroup) {
                    // In a group the update is keyed by the group ID with the single message ID.
                    ops.addAll(helper.buildGroupStatusUpdateOperations(toUkOrGid, userId, new long[] { msg_id }));
                } else {
                    // Picks the other party: if the current account sent the message the peer is
                    // the recipient, e.g. fromUk 100 equal to own uk and toUkOrGid 200 gives 200;
                    // otherwise the sender.
                    long otherSideId = fromUk == AccountUtils.getInstance().getUk() ? toUkOrGid : fromUk;
                    ops.addAll(helper.buildStatusUpdateOperations(otherSideId, userId, new long[] { msg_id }));
                }
                applyOperations(context, ops);
            }
            // Every RemoteException is reported, whether or not the status update ran.
            CloudP2pServiceLauncher.sendErrorResult(e, receiver);
        } catch (IOException e) {
            CloudP2pServiceLauncher.sendNetworkError(receiver);
        }
    }
}
