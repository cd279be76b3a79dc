/*
 * Background job that fetches the exercise id tied to a privilege change, saves it in
 * PersonalConfigStore and reports it to the caller's receiver. doRun calls fetchExerciseResponse,
 * which turns key-store and JSON failures into a null response while letting server and I/O errors
 * through to doRun's own handlers.
 */
package com.baidu.netdisA.account.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.io.AccountApi;
import com.baidu.netdisA.account.io.model.ExerciseWhenPrivilegeChangedResponse;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class ExerciseWhenPrivilegeChangedJob extends BaseJob {
    private final Context appContext;
    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;


    /**
     * name becomes the job name; AccountIntentHandler passes the action string.
     */
    public ExerciseWhenPrivilegeChangedJob(String name, Context context, ResultReceiver resultReceiver, String bduss, String uid) {
        super(name);
        this.appContext = context;
        this.receiver = resultReceiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void doRun() {
        try {
            ExerciseWhenPrivilegeChangedResponse response = fetchExerciseResponse();
            if (response != null && response.errno == 0) {
                // The id is stored only when a response parsed and errno is 0.
                PersonalConfigStore.getInstance().putInt("exercise_id_when_privilege_changed", response.exerciseId);
                PersonalConfigStore.getInstance().commit();
            }

            if (receiver != null) {
                // Code 1 carries the id under RESULT; a null response or a nonzero errno gets code
                // 2 with an empty bundle.
                if (response != null && response.errno == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.baidu.netdisA.RESULT", response.exerciseId);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            // Server errors and network errors are reported separately. Neither one writes to
            // PersonalConfigStore.
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * Returns null on any of the caught key-store or JSON exceptions, which doRun reports as code
     * 2 just like a nonzero errno; RemoteException and IOException propagate.
     */
    ExerciseWhenPrivilegeChangedResponse fetchExerciseResponse() throws RemoteException, IOException {
        ExerciseWhenPrivilegeChangedResponse response = null;
        try {
            response = new AccountApi(bduss, uid).getActivityParticipation();
        } catch (KeyManagementException e) {
            // ignored, null is returned
        } catch (UnrecoverableKeyException e) {
            // ignored, null is returned
        } catch (NoSuchAlgorithmException e) {
            // ignored, null is returned
        } catch (KeyStoreException e) {
            // ignored, null is returned
        } catch (JSONException e) {
            // ignored, null is returned
        }
        return response;
    }
}
