/*
 * Fetches the status of a batch transfer task from the server and passes it to the ResultReceiver.
 * doRun reads the task id string and an int type from the intent, queryTransferStatus builds a
 * CloudP2pApi for the job's account and returns its BatchTransferTaskResponse, and doRun sends
 * code 1 with that response parcelled under the result key, or code 2 when it is null.
 * RemoteException and IOException bypass both codes and go to the ServiceHelper error helpers.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTaskResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class QueryBatchTransferStatusJob extends CloudP2PSyncJob {

    public QueryBatchTransferStatusJob(Context context, Intent intent,
            ResultReceiver receiver, String userId, String accessToken) {
        super("QueryBatchTransferStatusJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Security and JSON exceptions are caught here, so they surface only as a null return and not
     * as an error result.
     */
    public BatchTransferTaskResponse queryTransferStatus(String userId, String accessToken, String taskId, int type)
            throws RemoteException, IOException {
        BatchTransferTaskResponse result = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            result = api.getBatchTransferStatus(taskId, type);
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
        String taskId = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TASK_ID");
        // type defaults to 0 when absent and taskId is null when absent; neither is checked before
        // the request.
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);

        try {
            BatchTransferTaskResponse result = queryTransferStatus(userId, accessToken, taskId, type);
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
