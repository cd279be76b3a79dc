/*
 * Asks the server how many apps the account has backed up and reports the number through a
 * ResultReceiver carried in the intent. doRun calls fetchCloudAppsCount, which sends a
 * CloudAppsCountRequest built from the bduss and userId given to the constructor. A count of zero
 * or more is sent with result code 1 and also stored in AppBackupPrefs. A missing or negative
 * count is reported with code 2, and network and remote errors are passed to ServiceHelper
 * instead.
 */
package com.baidu.netdisA.backup.appbackup.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.backup.appbackup.network.api.CloudAppsCountRequest;
import com.baidu.netdisA.backup.appbackup.network.model.GetCloudAppsCountResponse;
import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class CloudAppsCountJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final String bduss;

    private final String userId;

    public CloudAppsCountJob(Context context, String bduss, String userId, Intent intent) {
        super("GetLocalAppsCountJob");
        this.context = context;
        this.intent = intent;
        this.userId = userId;
        this.bduss = bduss;
    }

    @Override
    protected void doRun() {
        // The receiver may be absent. The request still runs, but no result is delivered and the
        // count is not saved, because saving happens only inside the receiver branch.
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        try {
            GetCloudAppsCountResponse response = fetchCloudAppsCount();
            if (receiver != null) {
                // A null response, which comes back when a key-store, key or JSON exception was
                // caught, counts as a failure just like a negative count. Both send code 2 with an
                // empty bundle.
                if (response != null && response.count >= 0) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("com.baidu.netdisA.RESULT", response.count);
                    receiver.send(1, bundle);
                    final AppBackupPrefs prefs = new AppBackupPrefs();
                    prefs.setCloudAppCount(response.count);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (IOException e) {
            // An IOException from the request is reported as a network error, while a
            // RemoteException is handed over as the exception itself.
            ServiceHelper.sendNetworkError(receiver);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        }
    }

    /**
     * Returns null when the request throws one of the key, key-store or JSON exceptions caught
     * below. IOException and RemoteException are not caught here and reach doRun.
     */
    private GetCloudAppsCountResponse fetchCloudAppsCount() throws IOException, RemoteException {
        GetCloudAppsCountResponse response = null;
        try {
            CloudAppsCountRequest request = new CloudAppsCountRequest(bduss, userId);

            response = request.fetch();
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (JSONException e) {
            e.getMessage();
        }

        return response;
    }
}
