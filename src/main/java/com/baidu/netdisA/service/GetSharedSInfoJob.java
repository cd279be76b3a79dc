/*
 * Background job that reads a uk and an id from the request intent, queries shared info for them
 * through the netdisk API with the caller's bduss and uid, and reports back through an optional
 * ResultReceiver. A response is sent with code 1 under the result key, and a null response with
 * code 2 and an empty bundle. Remote and IO failures go to ServiceHelper's error and network-error
 * senders. Key-store, key-management, algorithm and JSON exceptions are logged inside
 * querySharedSInfo and become a null response, so they reach the caller as code 2.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.io.FileSystemNetdiskApi;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.io.model.QuerySInfoResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class GetSharedSInfoJob extends BaseJob {
    private final Context mContext;
    private final Intent mIntent;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;

    public GetSharedSInfoJob(final Context context, final Intent intent,
            final ResultReceiver receiver, final String bduss, final String uid) {
        super("GetSharedSInfoJob");
        mContext = context;
        mIntent = intent;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void doRun() {
        final String uk = mIntent.getStringExtra("com.baidu.netdisA.EXTRA_UK");
        final String id = mIntent.getStringExtra("com.baidu.netdisA.EXTRA_ID");
        try {
            final QuerySInfoResponse response = querySharedSInfo(uk, id);
            // With no receiver the query still runs, but its result is dropped.
            if (mReceiver != null) {
                if (response!= null) {
                    Bundle resultData = new Bundle();
                    resultData.putParcelable("com.baidu.netdisA.RESULT", response);
                    mReceiver.send(1, resultData);
                } else {
                    mReceiver.send(2, Bundle.EMPTY);
                }
            }
        }
        catch (RemoteException exception) {
            ServiceHelper.sendErrorResult(exception, mReceiver);
        }
        catch (IOException exception) {
            ServiceHelper.sendNetworkError(mReceiver);
        }
    }

    /**
     * Returns null rather than throwing for any of the five logged exception types. Only
     * RemoteException and IOException propagate to doRun, which turns them into error results.
     */
    private QuerySInfoResponse querySharedSInfo(String uk, String id) throws RemoteException, IOException {
        QuerySInfoResponse result = null;
        try {
            final FileSystemNetdiskApi api = new FileSystemNetdiskApi(mBduss, mUid);
            result = api.getSharedSInfo(uk, id);
        } catch (KeyManagementException e) {
            Log.w("GetSharedSInfoJob", e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Log.w("GetSharedSInfoJob", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Log.w("GetSharedSInfoJob", e.getMessage(), e);
        } catch (KeyStoreException e) {
            Log.w("GetSharedSInfoJob", e.getMessage(), e);
        } catch (JSONException e) {
            Log.w("GetSharedSInfoJob", e.getMessage(), e);
        }
        return result;
    }
}
