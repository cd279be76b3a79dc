/*
 * Fetches details of one file shared in a message and hands them to the receiver as a parcelable.
 * doRun reads the message id, sender uk, target uk or group id, type and file id from the intent
 * and passes them to getShareFileInfo. It sends code 1 with the ShareFileInfoBean under the RESULT
 * key, or code 2 when nothing came back. Server and network exceptions are reported through
 * ServiceHelper and end the job.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileInfoBean;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class ShareVideoDurationJob extends CloudP2PSyncJob {
    public ShareVideoDurationJob(Context context, Intent intent, ResultReceiver receiver, String userId,
                                 String accessToken) {
        super("GetShareVideoDurationJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Every extra defaults to 0 when absent; toUkOrGid and type are passed to the server
        // unchanged.
        long msgId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", 0);
        long fromUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", 0);
        long toUkOrGid = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK_OR_GID", 0);
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);
        long fileId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID", 0);

        ShareFileInfoBean result = null;
        try {
            result = getShareFileInfo(userId, accessToken, fromUk, msgId, toUkOrGid, type, fileId);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
            return;
        }

        // With no receiver the fetched result is dropped; nothing here stores it.
        if (null != receiver) {
            if (result != null) {
                Bundle ret = new Bundle();
                ret.putParcelable("com.baidu.netdisA.RESULT", result);
                // The bean travels as a parcelable under the RESULT key, so the receiver reads it
                // back from that key.
                receiver.send(1, ret);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    ShareFileInfoBean getShareFileInfo(String userId, String accessToken, long fromUk, long msgId, long toUkOrGid, int type,
                                       long fileId) throws RemoteException, IOException {

        // Security setup and JSON parse exceptions are swallowed and leave this null, which doRun
        // reports as code 2.
        ShareFileInfoBean ret = null;
        try {
            ret = (new CloudP2pApi(userId, accessToken)).getShareInfo(fromUk, msgId, toUkOrGid, type, fileId);
        } catch (KeyManagementException
            | UnrecoverableKeyException
            | NoSuchAlgorithmException
            | KeyStoreException
            | JSONException ignored) {
        }
        return ret;
    }
}
