/*
 * A job that deletes each rest task id listed in the intent, one request per id. It reports the
 * ids that succeeded to an optional ResultReceiver. Code 1 carries the deleted ids when at least
 * one delete worked, and code 2 means none did. A remote or I/O exception on any id ends the loop.
 * In that case only the error is sent, even if earlier ids were already deleted.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.io.RestTaskClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class DeleteRestTaskJob extends BaseJob {
    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String uid;
    private final String bduss;

    public DeleteRestTaskJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("DeleteRestTaskJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * Returns the client's boolean directly. Key, algorithm, JSON and
     * UnsupportedOperationException failures count as not deleted, while remote and I/O errors
     * propagate.
     */
    private boolean deleteRestTask(String taskId) throws RemoteException, IOException {
        try {
            return new RestTaskClient(this.bduss, this.uid).deleteTask(taskId);
        } catch (KeyManagementException e) {
            return false;
        } catch (UnrecoverableKeyException e) {
            return false;
        } catch (UnsupportedOperationException e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            return false;
        } catch (KeyStoreException e) {
            return false;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected void doRun() {
        ArrayList<String> taskIds = this.intent.getStringArrayListExtra("com.baidu.netdisA.EXTRA_REST_TASK_IDS");
        // Precondition: the intent must carry the id list extra, since size() is called on it
        // directly.
        int taskCount = taskIds.size();
        ArrayList<String> deletedIds = new ArrayList<>(taskCount);
        try {
            // Set once at least one task was deleted.
            boolean anyDeleted = false;
            for (int i = 0; i < taskCount; i++) {
                String taskId = taskIds.get(i);
                boolean success = false;
                // Null or empty ids are skipped without a request and count as failed.
                if (!TextUtils.isEmpty(taskId)) {
                    success = deleteRestTask(taskId);
                }
                if (success) {
                    anyDeleted = true;
                    deletedIds.add(taskId);
                }
            }
            // Partial success still sends code 1. E.g. ids [a, "", b] where b fails yields code 1
            // with [a]. A list holding only the empty id yields code 2.
            if (anyDeleted) {
                if (this.receiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("com.baidu.netdisA.RESULT", deletedIds);
                    this.receiver.send(1, bundle);
                }
            } else if (this.receiver != null) {
                this.receiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, this.receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(this.receiver);
        }
    }
}
