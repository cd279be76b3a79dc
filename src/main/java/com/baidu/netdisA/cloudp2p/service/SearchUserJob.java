/*
 * Searches for a user through the server and returns the found response to the ResultReceiver.
 * doRun reads the search text, the need-relation and encrypt flags, and two verification code
 * strings from the intent, then searchUser asks CloudP2pApi for a pair of a SearchUserResponse and
 * a list of content provider operations. Only the response half is sent, parcelled under the
 * result key as code 1. RemoteException and IOException go to the ServiceHelper helpers.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class SearchUserJob extends CloudP2PSyncJob {

    public SearchUserJob(Context context, Intent intent,
            ResultReceiver receiver, String userId, String accessToken) {
        super("SearchUserJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Returns null when a security or JSON exception is caught; otherwise it returns the pair as
     * the API built it.
     */
    Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> searchUser(String userId,
            String accessToken, String userInfo, int needRelation, int encrypt, String vcode, String vcodeInput)
            throws RemoteException, IOException {
        Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> result = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            result = api.searchUser(userInfo, needRelation, encrypt, vcode, vcodeInput);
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
        String userInfo = this.intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO");
        int needRelation = this.intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_NEED_RELATION", 0);
        // The encrypt flag is read under its own key spelling, EXTRY_ENCRYPT, so senders must use
        // that exact name; missing ints default to 0.
        int encrypt = this.intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRY_ENCRYPT", 0);
        String vcode = this.intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE");
        String vcodeInput = this.intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT");

        try {
            Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> result = searchUser(this.userId, this.accessToken, userInfo, needRelation, encrypt, vcode, vcodeInput);

            if (this.receiver != null) {
                // Code 2 covers both a null pair and a pair whose response half is null.
                if (result != null && result.first != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisA.RESULT", result.first);

                    this.receiver.send(1, data);
                } else {
                    this.receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, this.receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(this.receiver);
        }
    }

}
