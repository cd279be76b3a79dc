/*
 * Queries the server for message counts of a batch of transfer tags in one group and hands the
 * response to the ResultReceiver. doRun reads the group id and tag id array from the intent, calls
 * queryMsgCountInTags, and sends code 1 with the response parcelled under the result key, or code
 * 2 when no response was obtained. RemoteException goes to ServiceHelper.sendErrorResult and
 * IOException to sendNetworkError; when receiver is null the query still runs but nothing is
 * reported.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferMsgCountInTagResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class QueryBatchTransferMsgCountInTagJob extends CloudP2PSyncJob {

    public QueryBatchTransferMsgCountInTagJob(Context context, Intent intent,
            ResultReceiver receiver, String userId, String accessToken) {
        super("QueryBatchTransferMsgCountInTagJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Returns null when a key-store, TLS-setup or JSON exception is thrown, since those are caught
     * here and result keeps its initial null; doRun turns that null into code 2.
     */
    public BatchTransferMsgCountInTagResponse queryMsgCountInTags(String userId, String accessToken, long groupId, long[] tagIds)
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

    @Override
    protected void doRun() {
        super.doRun();
        // A missing group extra becomes 0; a missing tag array stays null and is passed on
        // unchanged to the API.
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        long[] tagIds = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_IDS");

        try {
            BatchTransferMsgCountInTagResponse result = queryMsgCountInTags(userId, accessToken, groupId, tagIds);
            if (receiver != null) {
                if (result != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisA.RESULT", result);

                    receiver.send(1, data);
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
