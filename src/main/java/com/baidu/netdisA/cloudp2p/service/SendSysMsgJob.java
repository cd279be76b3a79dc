/*
 * Sends a system message of a given type to a list of users and reports only whether it worked.
 * doRun reads the send type, target uks and message type from the intent and calls sendSysMsg.
 * That method uses the job's own userId and accessToken with CloudP2pApi.sendSysMsg. A true result
 * is sent with code 1 and false with code 2, both with an empty bundle.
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

public class SendSysMsgJob extends CloudP2PSyncJob {

    public SendSysMsgJob(Context context, Intent intent, ResultReceiver receiver,
                         String bduss, String stoken) {
        super("SendSysMsgJob", context, intent, receiver, bduss, stoken);
    }

    /**
     * Key, keystore and JSON exceptions return false, which doRun reports the same way as a
     * refused send; RemoteException and IOException propagate.
     */
    private boolean sendSysMsg(int sendType, long[] ukLists, int msgType) throws RemoteException, IOException {
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            return api.sendSysMsg(sendType, ukLists, msgType);
        } catch (KeyManagementException | NoSuchAlgorithmException
                | KeyStoreException | UnrecoverableKeyException | JSONException e) {
        }
        return false;
    }

    @Override
    protected void doRun() {
        super.doRun();
        int sendType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
        // The receivers are a long array of uks under EXTRA_RECEIVER, not the string list that
        // SendMsgJob reads under the same key; the send type defaults to 3 and the message type to
        // 1.
        long[] ukLists = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER");
        int msgType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 1);
        boolean shareResponse;
        try {
            shareResponse = sendSysMsg(sendType, ukLists, msgType);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
            return;
        }
        // With no receiver the result is dropped; errors above are still passed to ServiceHelper
        // with the receiver as it is.
        if (receiver != null) {
            if (shareResponse) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }

    }
}
