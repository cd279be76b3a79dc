/*
 * Base for jobs that poll a server-side file task until it finishes. doJob reads taskId and
 * taskType, which are not set in this class, and marks the type running. It then queries the task
 * with an adaptive delay, passes each in-progress response to onProgress, and hands the final
 * response, possibly null, to onResponse. FileManagerStatus records success only when the last
 * response said "success"; anything else is recorded as failed with the code onResponse returned.
 * The send helpers report failures to a receiver with result code 2.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public abstract class BaseFileManagerJob extends BaseJob {

    protected final Context context;
    protected final String userId;
    protected final String token;
    protected final ResultReceiver receiver;
    protected long taskId;
    protected int taskType;
    /**
     * Current polling delay in milliseconds, carried between computeSleepTime calls and kept
     * within 1000 to 10000.
     */
    private long sleepTime = 1000L;

    public BaseFileManagerJob(ServiceParams params) {
        super("BaseFileManagerJob");
        this.context = params.getContext();
        this.receiver = params.receiver;
        // userId holds params.bduss and token holds params.uid, and both go to CloudFileApi in
        // that order.
        this.userId = params.bduss;
        this.token = params.uid;
    }

    /**
     * Adapts the delay to the progress rate. At 98 or more it resets to 1 s. A gain of 5 or less
     * adds 1 s, a gain of 10 or more takes 1 s off, and 6 to 9 leaves it unchanged. From 3000 ms,
     * progress 40 to 43 gives 4000 ms, then 43 to 60 gives 3000 ms.
     */
    private long computeSleepTime(final int previousProgress, final int progress) {
        if (progress >= 98) {
            sleepTime = 1000L;
        } else if ((progress - previousProgress) <= 5) {
            sleepTime += 1000L;
        } else if ((progress - previousProgress) >= 10) {
            sleepTime -= 1000L;
        }

        if (sleepTime < 1000L) {
            sleepTime = 1000L;
        }

        if (sleepTime > 10000L) {
            sleepTime = 10000L;
        }
        return sleepTime;
    }

    /**
     * Returns null instead of throwing when the client can't be built or the reply can't be
     * parsed, and doJob treats null as the end of polling.
     */
    private FileManagerTaskResponse fetchResponse(final long taskId) throws RemoteException, IOException {
        FileManagerTaskResponse response = null;

        try {
            final CloudFileApi api = new CloudFileApi(userId, token);
            response = api.queryTask(taskId);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            response = null;
        }

        return response;
    }

    protected void sendRemoteError(final RemoteException ex, final ResultReceiver receiver, final int numbers) {
        if (receiver == null) {
            return;
        }

        final Bundle data = new Bundle();
        if (ex.getErrorInfo() != null) {
            data.putParcelable("com.baidu.netdisA.ERROR_INFO", ex.getErrorInfo());
        }
        data.putInt("com.baidu.netdisA.ERROR", ex.getErrorCode());
        data.putInt("extra_file_manager_numbers", numbers);
        // Result code 2 signals the failure, and numbers is passed through under
        // extra_file_manager_numbers.
        receiver.send(2, data);
    }

    protected void sendNetworkError(final ResultReceiver receiver, final int numbers) {
        if (receiver == null) {
            return;
        }

        final Bundle data = new Bundle();
        data.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
        data.putInt("extra_file_manager_numbers", numbers);
        receiver.send(2, data);
    }

    protected abstract void onProgress(final FileManagerTaskResponse response, final int numbers);
    protected abstract int onResponse(final FileManagerTaskResponse response);

    protected void doJob() {
        int errorCode = 0;

        new FileManagerStatus().markRunning(taskType);

        FileManagerTaskResponse response = null;
        // the task is marked as failed unless the server reports success
        String status = "failed";
        try {
            int progress = 0;
            do {
                response = fetchResponse(taskId);
                if (response != null) {
                    // A terminal status ends the loop before onProgress, so the final response
                    // reaches only onResponse.
                    if ("success".equals(response.status)
                            || "failed".equals(response.status)) {
                        break;
                    }
                    onProgress(response, 0);
                    try {
                        // The delay depends on the progress change since the previous poll; an
                        // interrupt only cuts this wait short, and polling goes on.
                        Thread.sleep(computeSleepTime(progress, response.progress));
                    } catch (InterruptedException e) {
                    }
                    progress = response.progress;
                } else {
                    // A null response also stops polling, so onResponse may get null.
                    break;
                }
            } while (true);

            errorCode = onResponse(response);
            status = response != null ? response.status : "failed";
        } catch (RemoteException ex) {
            // Errors reach the subclass as onProgress(null, 4); errorCode stays 0 and the status
            // stays "failed".
            onProgress(null, 4);
        } catch (IOException ex) {
            onProgress(null, 4);
        } finally {
            final FileManagerStatus fileManagerStatus = new FileManagerStatus();
            if ("success".equals(status)) {
                fileManagerStatus.markSuccess();
            } else {
                fileManagerStatus.markFailed(errorCode);
            }
        }

    }

}
