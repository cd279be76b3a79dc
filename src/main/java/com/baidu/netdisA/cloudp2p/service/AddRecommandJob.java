/*
 * Sends a recommendation request for a list of user strings, with the type taken from the intent
 * (4 when absent). The receiver gets code 1 when the API returns true, otherwise code 2.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class AddRecommandJob extends CloudP2PSyncJob {
    public AddRecommandJob(final Context context, final Intent intent, final ResultReceiver receiver, final String userId, String accessToken) {
        super("AddRecommandJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        final ArrayList<String> userList = intent.getStringArrayListExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST");
        final int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 4);

        try {
            // The boolean result is boxed here, so unboxing in the check below cannot meet null.
            final Boolean group = addRecommands(userId, accessToken, userList, type);

            if (receiver != null) {
                if (group) {
                    receiver.send(1, Bundle.EMPTY);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException exception) {
            ServiceHelper.sendErrorResult(exception, receiver);
        } catch (IOException exception) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * Returns false on key-store or JSON errors. Remote and I/O errors propagate to doRun, which
     * reports them through ServiceHelper.
     */
    boolean addRecommands(String userId, String token, List<String> userList, int type) throws RemoteException, IOException {
        boolean result = false;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, token);
            result = api.addRecommend(userList, type);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return result;
    }
}
