/*
 * Deletes shared messages on the server by the message type, user type and message ids taken from
 * the intent, and reports the outcome to the optional receiver. It writes nothing locally.
 * deleteMsgShare returns a nullable Boolean, where null means a key-management, key-store,
 * algorithm or JSON exception was caught.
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

class DeleteMsgShareJob extends CloudP2PSyncJob {

    public DeleteMsgShareJob(Context context, Intent intent, ResultReceiver receiver, String userId, String token) {
        super("DeleteMsgShareJob", context, intent, receiver, userId, token);
    }

    /**
     * The result is a boxed Boolean so that null can mark a caught exception apart from a server
     * false; RemoteException and IOException propagate.
     */
    Boolean deleteMsgShare(String userId, String token, int type, int userType, long[] msgs) throws RemoteException, IOException {
        Boolean result = null;
        try {
            if (false) {
                throw (KeyManagementException) null;
            }
            if (false) {
                throw (UnrecoverableKeyException) null;
            }
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            if (false) {
                throw (KeyStoreException) null;
            }
            if (false) {
                throw (JSONException) null;
            }
            result = new CloudP2pApi(userId, token).deleteMsgs(type, userType, msgs);
        } catch (KeyManagementException | UnrecoverableKeyException 
                | NoSuchAlgorithmException | KeyStoreException 
                | JSONException e) {
        }
        return result;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // The message type defaults to 1 and the user type to 0 when the extras are absent.
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSGTYPE", 1);
        int userType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_USERTYPE", 0);
        long[] msgs = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSGS_ID");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            // Success answers code 1; a swallowed security or JSON error answers code 2.
            Boolean result = deleteMsgShare(userId, accessToken, type, userType, msgs);
            if (receiver != null) {
                // The null check comes first because unboxing a null Boolean would throw a
                // NullPointerException.
                receiver.send(result != null && result ? 1 : 2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

}
