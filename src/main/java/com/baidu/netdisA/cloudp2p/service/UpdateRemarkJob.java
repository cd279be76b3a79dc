/*
 * Sets the remark name for another user, given by the uk extra, through the server API, using the
 * text from the value extra. Only the server is changed; no local rows are written. The receiver
 * gets code 1 when the server accepts and 2 otherwise, and remote and network exceptions are
 * reported through ServiceHelper.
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

class UpdateRemarkJob extends CloudP2PSyncJob {

    public UpdateRemarkJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("UpdateRemarkJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // A missing uk extra defaults to 0 and a missing value extra to null, and both are passed
        // to the server unchanged.
        long uk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        String remarkName = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VALUE");
        try {
            final boolean ret = updateRemark(userId, accessToken, uk, remarkName);
            if(receiver!=null) {
                if(ret) {
                    receiver.send(1, Bundle.EMPTY);
                } else {
                    receiver.send(2,Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e,receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * Returns false when the server refuses or when key or JSON exceptions are caught here; IO and
     * remote errors propagate to doRun.
     */
    boolean updateRemark(String bduss, String uid,long user_uk, String value) throws RemoteException, IOException {
        boolean res = false;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(bduss, uid);
            res = cloudP2pApi.updateRemark(user_uk,value);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return res;
    }


}
