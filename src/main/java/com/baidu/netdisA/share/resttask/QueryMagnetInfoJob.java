/*
 * Looks up information for the magnet link in the EXTRA_MAGNET_INFO_SOURCE_URL extra. The parsed
 * response goes back as a parcelable under EXTRA_QUERY_MAGNET_INFO_RESPONSE with code 1. Code 2 is
 * sent when the lookup yields null, and remote and IO errors go through ServiceHelper.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.io.RestTaskClient;
import com.baidu.netdisA.share.io.model.QueryMagnetInfoResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class QueryMagnetInfoJob extends BaseJob {

    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String uid;
    private final String bduss;

    public QueryMagnetInfoJob(Context context, Intent intent, ResultReceiver receiver,
                              String bduss, String uid) {
        super("QueryRestTasksInfoJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void doRun() {
        String magnetSourceUrl = intent.getStringExtra("com.baidu.netdisA.EXTRA_MAGNET_INFO_SOURCE_URL");
        try {
            QueryMagnetInfoResponse response = queryMagnetInfo(magnetSourceUrl);

            // With no receiver the result is dropped after the request. The ServiceHelper error
            // calls still run, with the null receiver.
            if (receiver != null) {
                if (response != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisA.EXTRA_QUERY_MAGNET_INFO_RESPONSE", response);
                    receiver.send(1, data);
                } else {
                    // Reached when queryMagnetInfo caught a key store or JSON failure, or when the
                    // client itself returned null.
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * Key and key store setup failures and JSONException become null; IOException and
     * RemoteException go on to doRun.
     */
    private QueryMagnetInfoResponse queryMagnetInfo(String magnetSourceUrl) throws IOException , RemoteException {
        try {
            RestTaskClient client = new RestTaskClient(bduss, uid);
            return client.queryMagnetInfo(magnetSourceUrl);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return null;
    }
}
