/*
 * Looks up the profile of one user given by uk and returns it to the receiver. doRun reads the uk
 * from the intent and wraps it in a one-element array for getUserInfoFromUk. It sends the first
 * UserInfoBean of the list with code 1, or code 2 if the list is null or empty. Server and network
 * exceptions are reported through ServiceHelper instead.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class UserInfoFromUkJob extends CloudP2PSyncJob {
    public UserInfoFromUkJob(Context context, Intent intent, ResultReceiver receiver, String userId,
                             String accessToken) {
        super("GetUserInfoFromUkJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // -1 marks a missing uk; in that case doRun sends nothing, so a waiting receiver gets no
        // callback at all.
        long targetUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", -1);
        if (-1 != targetUk) {
            ArrayList<UserInfoBean> info = null;
            try {
                // The relation flag is fixed at 0 for this lookup.
                info = getUserInfoFromUk(userId, accessToken, new long[] { targetUk }, 0);
            } catch (RemoteException e) {
                ServiceHelper.sendErrorResult(e, receiver);
                return;
            } catch (IOException e) {
                ServiceHelper.sendNetworkError(receiver);
                return;
            }
            if (null != receiver) {
                UserInfoBean targetUserInfoBean = null;
                // A null or empty list both lead to code 2; extra entries beyond the first are
                // ignored.
                if (info != null && !info.isEmpty()) {
                    targetUserInfoBean = info.get(0);
                }
                if (targetUserInfoBean != null) {
                    // Capacity 1 matches the single parcelable stored in it.
                    Bundle ret = new Bundle(1);
                    ret.putParcelable("com.baidu.netdisA.RESULT", targetUserInfoBean);
                    receiver.send(1, ret);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        }
    }

    ArrayList<UserInfoBean> getUserInfoFromUk(String userId, String accessToken, long[] targetUkList,
                                              int isFriend) throws RemoteException, IOException {

        // Security setup and JSON parse errors are swallowed and leave this null, which doRun
        // reports as code 2.
        ArrayList<UserInfoBean> userInfoList = null;
        try {
            userInfoList = (new CloudP2pApi(userId, accessToken)).getUsersInfoList(targetUkList, isFriend);
        } catch (KeyManagementException
            | UnrecoverableKeyException
            | NoSuchAlgorithmException
            | KeyStoreException
            | JSONException ignored) {
        }
        return userInfoList;
    }
}
