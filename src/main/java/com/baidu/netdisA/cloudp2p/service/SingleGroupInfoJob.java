/*
 * Looks up one group's info, using the invite details carried by the intent, and returns it to the
 * receiver. doRun reads the group id, invite time, inviter uk and invite sign, and calls
 * getSingleGroupInfo. It sends the first GroupInfoBean of the returned list with code 1, or code 2
 * for a null or empty list. RemoteException and IOException stop the job after ServiceHelper
 * reports them.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class SingleGroupInfoJob extends CloudP2PSyncJob {

    public SingleGroupInfoJob(Context context, Intent intent, ResultReceiver receiver, String userId,
                              String accessToken) {
        super("GetSingleGroupInfoJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Numeric extras default to 0 when absent.
        long gid = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        long inviteDateline = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_TIME", 0);
        long inviteUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        // getStringExtra yields null when the sign is absent, and that null is handed on to the
        // API unchanged.
        String inviteUrlSign = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_SIGN");

        ArrayList<GroupInfoBean> info = null;
        try {
            info = getSingleGroupInfo(userId, accessToken, gid, inviteDateline, inviteUk, inviteUrlSign);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
            return;
        }
        if (null != receiver) {
            GroupInfoBean singleInfo = null;
            // Only the first element is used; any further entries in the list are ignored.
            if (info != null && !info.isEmpty()) {
                singleInfo = info.get(0);
            }
            if (singleInfo!= null) {
                Bundle ret = new Bundle();
                ret.putParcelable("com.baidu.netdisA.RESULT", singleInfo);
                receiver.send(1, ret);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    ArrayList<GroupInfoBean> getSingleGroupInfo(String userId, String accessToken, long gid, long inviteDateline,
                                                long inviteUk, String inviteUrlSign) throws RemoteException, IOException {

        // Security setup and JSON parse errors are swallowed and give null, so doRun answers with
        // code 2.
        ArrayList<GroupInfoBean> ret = null;
        try {
            ret = (new CloudP2pApi(userId, accessToken)).getGroupInfoOutAuth(gid, inviteDateline, inviteUk,
                                                                             inviteUrlSign);

        } catch (KeyManagementException
            | UnrecoverableKeyException
            | NoSuchAlgorithmException
            | KeyStoreException
            | JSONException ignored) {
        }
        return ret;
    }
}
