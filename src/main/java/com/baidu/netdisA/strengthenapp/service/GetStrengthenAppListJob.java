/*
 * Background job that keeps a local copy of the app list in step with a version number published
 * by the server. doRun first asks for the latest version, compares it with the value stored in
 * ConfigStore under strengthen_app_version, and only when they differ downloads the list, applies
 * it as one provider batch and records the new version. Results reach the optional ResultReceiver
 * as code 1 (already current, or updated with the entry count) or 2 (version or list unavailable);
 * the kernel RemoteException and IOException become error or network-error results instead.
 */
package com.baidu.netdisA.strengthenapp.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.strengthenapp.io.StrengthenAppApi;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Description：应用列表业务
 */
class GetStrengthenAppListJob extends BaseJob {
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final String bduss;
    private final String uid;

    public GetStrengthenAppListJob(Context context, Intent intent, ResultReceiver resultReceiver,
                                   String bduss, String uid) {
        super(GetStrengthenAppListJob.class.getSimpleName());
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * Decides whether a download is needed and answers the receiver itself when it is not.
     * Example: server -1 sends code 2 and returns false; server 7 with stored 7 sends code 1 and
     * returns false; server 7 with stored 5 returns true and sends nothing, leaving the reply to
     * doRun.
     */
    private boolean checkVersionChanged(long latestVersion, String key,
                                        ResultReceiver result) {
        if (latestVersion == -1) {
            if (result != null) {
                result.send(2, Bundle.EMPTY);
            }
            return false;
        } else if (latestVersion != ConfigStore.getInstance().getLong(key)) {
            return true;
        } else {
            if (result != null) {
                result.send(1, Bundle.EMPTY);
            }
            return false;
        }
    }

    /**
     * Fetches the latest resource version from the server, or -1 if it is not available.
     */
    long fetchLatestVersion(String bduss, String uid) throws RemoteException, IOException {
        // Requests rtype 3 and type 0; a null version and any key, keystore or JSON failure
        // collapse to -1, while network and server errors are rethrown for doRun to report.
        try {
            StrengthenAppApi strengthenAppApi = new StrengthenAppApi(bduss, uid);
            Long latestVersion = strengthenAppApi.getLatestVersion(3, 0);
            if (latestVersion != null) {
                return latestVersion;
            } else {
                return -1;
            }
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
            return -1;
        }
    }

    @Override
    protected void doRun() {
        final String type = intent.getStringExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE");
        final String key = "strengthen_app_version";
        try {
            // Check for newer data versions on remote server
            long serverVersion = fetchLatestVersion(bduss, uid);
            long deviceVersion = ConfigStore.getInstance().getLong(key, -1L);
            String log = "Strengthen : local version is :" + deviceVersion;
            boolean cloudDataNewer = checkVersionChanged(serverVersion, key, resultReceiver);
            if (cloudDataNewer) {
                // Download the app list and store it
                int count = applyAppList(bduss, uid);
                // The version is saved only after the batch succeeds, so a failed import keeps the
                // old value and the next run downloads again. Example: stored 5, server 7, 12
                // operations applied gives stored 7 and a code 1 reply carrying 12.
                if (count >= 0) {
                    // Remember the imported version
                    ConfigStore.getInstance().putLong(key, serverVersion);
                    ConfigStore.getInstance().commit();
                }

                // Inform listener when data was updated
                if (resultReceiver != null) {
                    if (count >= 0) {
                        Bundle resultData = new Bundle();
                        resultData.putInt("com.baidu.netdisA.RESULT", count);
                        resultReceiver.send(1, resultData);
                    } else {
                        resultReceiver.send(2, Bundle.EMPTY);
                    }
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, resultReceiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(resultReceiver);
        }
    }

    /**
     * Returns the number of operations applied, or -1 when key setup, JSON parsing or the provider
     * batch fails; since size is assigned only after applyBatch returns, every caught failure
     * yields -1. A count of zero still counts as success in doRun.
     */
    int applyAppList(String bduss, String uid) throws RemoteException, IOException {
        int size = -1;
        try {
            StrengthenAppApi strengthenAppApi = new StrengthenAppApi(bduss, uid);
            ArrayList<ContentProviderOperation> operations = strengthenAppApi.getAppList();
            context.getContentResolver().applyBatch(StrengthenAppContract.authority, operations);
            size = operations.size();
        } catch (OperationApplicationException | android.os.RemoteException | KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException | KeyStoreException | UnsupportedEncodingException | JSONException e) {
            return size;
        }
        return size;
    }


}
