/*
 * A job that reads a rest task description from the intent and submits it through RestTaskClient
 * with the given credentials. It reports the outcome to an optional ResultReceiver. Code 1 carries
 * the response parcel. Code 2 means one of the key, algorithm or JSON failures occurred. Remote
 * and I/O exceptions are reported through the ServiceHelper error senders.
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
import com.baidu.netdisA.share.io.model.AddRestTaskResponse;
import com.baidu.netdisA.share.io.model.RestTaskInfo;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class AddRestTaskJob extends BaseJob {
    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String uid;
    private final String bduss;

    public AddRestTaskJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("AddRestTaskJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * A null reply from the client becomes an empty response, so null is returned only for the
     * key, algorithm and JSON failures caught below. Remote and I/O exceptions pass up to doRun.
     */
    private AddRestTaskResponse addRestTask(RestTaskInfo info) throws RemoteException, IOException {
        try {
            AddRestTaskResponse result = new RestTaskClient(this.bduss, this.uid).addTask(info);
            if (result == null) {
                return new AddRestTaskResponse();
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
        RestTaskInfo task = (RestTaskInfo) this.intent.getParcelableExtra("com.baidu.netdisA.EXTRA_REST_TASK_INFO");
        try {
            AddRestTaskResponse res = addRestTask(task);
            // With no receiver the request still runs but its result is dropped. Exceptions still
            // go to ServiceHelper, which is given the null receiver.
            if (this.receiver != null) {
                if (res != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisA.EXTRA_ADD_REST_TASK_RESPONSE", res);
                    // Any non-null response is sent as code 1, including one carrying a server
                    // error. The receiver has to inspect the parcel.
                    this.receiver.send(1, bundle);
                    return;
                }
                this.receiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, this.receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(this.receiver);
        }
    }
}
