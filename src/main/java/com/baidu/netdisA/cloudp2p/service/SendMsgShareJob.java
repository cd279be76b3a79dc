/*
 * Sends a message share to the listed receivers and reports the reply through the ResultReceiver,
 * without writing to the local database. doRun reads every send parameter from the intent and
 * passes the content as plain text with no rich-text bean. The send goes through sendMsgShare,
 * which calls CloudP2pApi.sendMessage. RemoteException and IOException are reported through
 * ServiceHelper; otherwise a non-null reply is sent with code 1 and a null one with code 2.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.cloudp2p.network.model.SendMsgShareResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class SendMsgShareJob extends CloudP2PSyncJob {

    public SendMsgShareJob(Context context, Intent intent, ResultReceiver receiver,
                           String bduss, String stoken) {
        super("SendMsgShareJob", context, intent, receiver, bduss, stoken);
    }

    /**
     * Returns null when a key, keystore or JSON exception is thrown while building the api or the
     * request; RemoteException and IOException reach doRun.
     */
    SendMsgShareResponse sendMsgShare(String bduss, String stoken, int msgShareType,
                                      ArrayList<String> receivers, int type,long[] fsids, String mContent,
                                      MsgRichTextBean mMsgRichTextBean, String vcode,
                                      String inputVcode, int vcodeFlag) throws RemoteException, IOException {
        try {
            CloudP2pApi api = new CloudP2pApi(bduss, stoken);
            return api.sendMessage(msgShareType, receivers, type, fsids, mContent, mMsgRichTextBean,
                    vcode, inputVcode, vcodeFlag);
        } catch (KeyManagementException | NoSuchAlgorithmException
                | KeyStoreException | UnrecoverableKeyException | JSONException e) {
        }

        return null;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // sendType defaults to 3 and type to 1 when absent; missing receivers and fsids stay null
        // and are passed on unchanged.
        int sendType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
        ArrayList<String> receivers = intent.getStringArrayListExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER");
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSG", 1);
        long[] fsids = intent.getLongArrayExtra("com.baidu.netdisA.EXTRA_FSIDS");
        // EXTRA_MSG is read as a String whatever the type extra says, unlike SendMsgJob, which
        // reads a parcelable for type 3.
        String content = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG");
        String vcode = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE");
        String inputVcode = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT");
        SendMsgShareResponse shareResponse;
        try {
            // vcodeFlag is 1 only when inputVcode is non-empty.
            int vcodeFlag = 0;
            if (!TextUtils.isEmpty(inputVcode)) {
                vcodeFlag = 1;
            } else {
                vcodeFlag = 0;
            }
            shareResponse = sendMsgShare(userId, accessToken, sendType,
                    receivers, type, fsids, content, null, vcode, inputVcode,vcodeFlag);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
            return;
        }
        // With no receiver the reply is dropped. isSuccess is not checked, so a reply the server
        // rejected still goes out with code 1.
        if (receiver != null) {
            if (shareResponse != null) {
                Bundle result = new Bundle();
                result.putParcelable("com.baidu.netdisA.RESULT", shareResponse);
                receiver.send(1, result);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }

    }
}
