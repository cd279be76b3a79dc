/*
 * A job that cancels one rest task, named by the id extra in the intent, and reports to an
 * optional ResultReceiver. Code 1 requires a response with errorCode 0 and returns the cancelled
 * id. A null response or any other error code gives code 2. Remote and I/O exceptions are reported
 * through ServiceHelper.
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
import com.baidu.netdisA.share.io.model.CancelRestTaskResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class CancelRestTaskJob extends BaseJob {
    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String uid;
    private final String bduss;

    public CancelRestTaskJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("CancelRestTaskJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    private CancelRestTaskResponse cancelRestTask(String taskId) throws RemoteException, IOException {
        try {
            // A null reply becomes an empty response, so null here means only one of the key,
            // algorithm or JSON failures below.
            CancelRestTaskResponse result = new RestTaskClient(this.bduss, this.uid).cancelTask(taskId);
            if (result == null) {
                return new CancelRestTaskResponse();
            }
            return result;
        } catch (KeyManagementException e) {
            e.getMessage();
            return null;
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
            return null;
        } catch (KeyStoreException e) {
            e.getMessage();
            return null;
        } catch (JSONException e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    protected void doRun() {
        String taskId = this.intent.getStringExtra("com.baidu.netdisA.EXTRA_REST_TASK_ID");
        try {
            CancelRestTaskResponse res = cancelRestTask(taskId);
            new StringBuilder("response=").append(res);
            if (this.receiver != null) {
                // Unlike the add job, this one checks the server's errorCode. An empty response
                // built from a null reply passes only if its default errorCode is 0.
                if (res == null || res.errorCode != 0) {
                    this.receiver.send(2, Bundle.EMPTY);
                    return;
                }
                Bundle bundle = new Bundle();
                // The bundle carries the id from the request intent, not a value read from the
                // response.
                bundle.putString("com.baidu.netdisA.EXTRA_REST_TASK_ID", taskId);
                this.receiver.send(1, bundle);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, this.receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(this.receiver);
        }
    }
}
