/*
 * Fetches the signed-in user's own profile from the server when no uk is stored locally or a
 * refresh is forced, then stores it and reports the outcome. doRun decides whether to fetch and
 * calls fetchUserInfo. It saves the returned bean through AccountUtils and applies the returned
 * provider operations. It then broadcasts if the stored info changed and sends code 1 or 2 to the
 * receiver. Server and network exceptions end the job early through ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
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

class SelfInfoJob extends CloudP2PSyncJob {
    public SelfInfoJob(Context context, Intent intent, ResultReceiver receiver, String userId,
                       String accessToken) {
        super("GetSelfInfoJob", context, intent, receiver, userId, accessToken);
    }

    // 本地没有uk或需要强制刷新时，从服务器获取自身信息
    @Override
    protected void doRun() {
        boolean isUpdate = false;
        // A null intent counts as no forced refresh.
        boolean isForceRemote = intent != null
            ? intent.getBooleanExtra("com.baidu.netdisA.FORCE_REFRESH", false) : false;
        // Read once, before any fetch; the final result code is decided from this pre-fetch value,
        // not from anything the fetch stores.
        long uk = AccountUtils.getInstance().getUk();

        if (0 >= uk || isForceRemote) {
            try {
                Pair<ArrayList<ContentProviderOperation>, UserInfoBean> selfInfo = fetchUserInfo
                    (userId, accessToken);
                // Both the pair and its bean must be present; when the bean is null the provider
                // operations in first are skipped as well.
                if (selfInfo != null && selfInfo.second != null) {
                    isUpdate = AccountUtils.getInstance().updateCloudUserInfo(context
                                                                                  .getApplicationContext(),
                                                                              selfInfo.second.toCloudUserInfoBean());
                    // Provider operations run after the account store update, whether or not that
                    // update reported a change.
                    applyOperations(context, selfInfo.first);
                }
            } catch (RemoteException e) {
                ServiceHelper.sendErrorResult(e, receiver);
                return;
            } catch (IOException e) {
                ServiceHelper.sendNetworkError(receiver);
                return;
            }
        }

        // Only a real change reported by updateCloudUserInfo triggers the in-app broadcast.
        if (isUpdate) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                "com.baidu.netdisA.ACTION_GET_SELF_INFO"));
        }

        if (null == receiver) {
            return;
        }

        // Example: uk 0 and a fetch returning null leave isUpdate false, so code 2; a stored uk of
        // 5 gives code 1 even if a forced refresh returned nothing.
        if (0 < uk || isUpdate) {
            receiver.send(1, Bundle.EMPTY);
        } else {
            receiver.send(2, Bundle.EMPTY);
        }
    }

    @Override
    Pair<ArrayList<ContentProviderOperation>, UserInfoBean> fetchUserInfo(String userId, String accessToken) throws
        RemoteException, IOException {

        // Key store, TLS setup and JSON errors are swallowed and leave this null, which doRun
        // treats as nothing to store.
        Pair<ArrayList<ContentProviderOperation>, UserInfoBean> result = null;
        try {
            result = (new CloudP2pApi(userId, accessToken)).getSelfInfo();
        } catch (KeyManagementException
            | UnrecoverableKeyException
            | NoSuchAlgorithmException
            | KeyStoreException
            | JSONException ignored) { }
        return result;
    }
}
