/*
 * Asks the server for a streaming URL of a file shared in a message and tells the receiver whether
 * one came back. doRun reads the sender uk, message id and file id from the intent and calls
 * getShareStreamingUrl. It maps a non-null URL to code 1 and null to code 2. Server and network
 * exceptions are reported through ServiceHelper instead.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class ShareStreamingUrlJob extends CloudP2PSyncJob {
    public ShareStreamingUrlJob(Context context, Intent intent, ResultReceiver receiver, String userId,
                                String accessToken) {
        super("GetShareStreamingUrlJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Absent extras default to 0 and are sent to the server as they are.
        long fromUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        long msgId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", 0);
        long fileId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID", 0);

        String strUrl = null;
        try {
            strUrl = getShareStreamingUrl(userId, accessToken, fromUk, msgId, fileId);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
            return;
        }

        // The URL itself is not put in the bundle; the receiver only learns the result code.
        if (null != receiver) {
            if (strUrl != null) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    String getShareStreamingUrl(String userId, String accessToken, long fromUk, long msgId, long fileId) throws
        RemoteException, IOException {
        // Security setup and JSON parse errors are swallowed, so they surface as a null URL and
        // code 2 rather than as an error.
        String result = null;
        try {
            result = (new CloudP2pApi(userId, accessToken)).getStreamingUrl(fromUk, msgId, fileId);
        } catch (KeyManagementException
            | UnrecoverableKeyException
            | NoSuchAlgorithmException
            | KeyStoreException
            | JSONException ignored) {
        }
        return result;
    }
}
