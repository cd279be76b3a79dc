/*
 * Empties the current user's recycle bin on the server and keeps the local database in step. It
 * first sets the local state to 1, calls the clear API, sends result 1 to the receiver once the
 * call returns without throwing, and resets the state to 0 if the outcome is -1. Remote and I/O
 * errors go out through CloudFileOperator's error senders. FileManagerStatus is marked success on
 * every path, including the skipped one.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class ClearRecycleBinJob extends BaseJob {

    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String userId;
    private final String token;

    public ClearRecycleBinJob(Context context, Intent intent, ResultReceiver receiver,
            String userId, String token) {
        super("ClearRecycleBinJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.userId = userId;
        this.token = token;
    }

    private int clearRecycleBin() throws RemoteException, IOException {
        // -1 means failure and is also the result when the client can't be built or the reply
        // can't be parsed.
        int errorCode = -1;
        try {
            final CloudFileApi cloudFileApi = new CloudFileApi(userId, token);
            errorCode = cloudFileApi.clearRecycleBin();
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            errorCode = -1;
        }
        return errorCode;
    }

    @Override
    protected void doRun() {
        int errorCode = -1;
        // The account is missing or changed since the job was created, so only the status is
        // recorded and neither the server nor the local rows are touched.
        if (userId == null || !userId.equals(AccountUtils.getInstance().getBduss())) {
            new FileManagerStatus().markSuccess();
            return;
        }

        try {
            final CloudFileDbHelper cloudFileDbHelper = new CloudFileDbHelper(userId);
            // The state changes before the server call and is reset below on failure; null is
            // passed in place of a fid list.
            cloudFileDbHelper.updateStateByFids(null, 1);
            errorCode = clearRecycleBin();
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            CloudFileOperator.sendErrorResult(e, receiver);
        } catch (IOException e) {
            CloudFileOperator.sendNetworkError(receiver);
        } finally {
            // Marked success even after a failure; the failure reaches the caller only through the
            // receiver.
            new FileManagerStatus().markSuccess();
        }

        // errorCode stays -1 when an exception was caught or the API returned -1, so the local
        // state is reset for remote, network and setup failures alike.
        if (errorCode == -1) {
            CloudFileDbHelper cloudFileDbHelper = new CloudFileDbHelper(userId);
            cloudFileDbHelper.updateStateByFids(null, 0);
        }
    }

}
