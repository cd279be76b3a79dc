/*
 * Polls a remote list-unzip task, broadcasts its progress, and once the task reports success or
 * failure replaces the cached listing under the archive path with the returned entries in one
 * content-provider batch. doRun registers a local cancel receiver first and unregisters it in
 * finally. The receiver only sets cancelled5, which the loop checks after each round. Results go
 * to the ResultReceiver: code 1 carries the task status and errno, and code 2 comes with an empty
 * bundle when the query returns null or the batch throws. Remote and IO exceptions go through
 * ServiceHelper, and a cancelled run sends nothing.
 */
package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.preview.cloudunzip.provider.UnzipOperationBuilder;
import com.baidu.netdisA.preview.io.model.UnzipFileInfo;
import com.baidu.netdisA.preview.io.model.UnzipListTaskResponse;

import java.io.IOException;
import java.util.ArrayList;

public class UnzipTaskJob extends BaseJob {
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final String bduss;
    private final String uid;
    /**
     * Set by UnzipTaskCancelReceiver and read by the polling loop; volatile makes that write visible
     * to the thread running doRun.
     */
    volatile boolean cancelled5 = false;
    /**
     * Built with this job as its owner, so a cancel broadcast only ever touches this instance's
     * flag.
     */
    private final BroadcastReceiver cancelReceiver = new UnzipTaskCancelReceiver(this);

    public UnzipTaskJob(Context context, Intent intent, ResultReceiver resultReceiver, String bduss, String uid) {
        super("UnzipTaskJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * Turns each entry with a non-empty file_name into an insert at basePath + file_name, with
     * isdir == 1 marking a directory. A null response, extra or list yields an empty list, so the
     * batch then holds only the delete.
     */
    private ArrayList<ContentProviderOperation> buildOperations(UnzipListTaskResponse response, String basePath, UnzipOperationBuilder builder) {
        ArrayList operations = new ArrayList();
        if(response != null && response.extra != null && response.extra.list != null && !response.extra.list.isEmpty()) {
            for (UnzipFileInfo fi : response.extra.list) {
                if(!TextUtils.isEmpty(fi.file_name)) {
                    operations.add(builder.buildInsert(basePath + fi.file_name, fi.file_name, (1 == fi.isdir), fi.size, basePath));
                }
            }
        }

        return operations;
    }

    /**
     * Sends an ordered broadcast that only receivers holding the named permission get. A null
     * response reports progress 0.
     */
    private void broadcastProgress(String taskId, UnzipListTaskResponse response) {
        Intent progress = new Intent("com.baidu.netdisA.ACTION_UNZIP_LIST_PROGRESS");
        progress.putExtra("extra_unzip_list_progress", response == null?0:response.progress);
        progress.putExtra("extra_unzip_list_task_id", taskId);
        this.context.sendOrderedBroadcast(progress, "com.baidu.netdisA.permission.BROADCAST");
    }

    @Override
    protected void doRun() {
        // Registered before any work so that a cancel sent during the first sleep is caught. The
        // finally block unregisters it on every exit path.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.cancelReceiver, new IntentFilter("com.baidu.netdisA.UNZIPFILE_LIST_TASK_CANCEL"));

        try {
            String taskId = this.intent.getStringExtra("com.baidu.netdisA.extra.UNZIP_TASKID");
            String filePath = this.intent.getStringExtra("com.baidu.netdisA.extra.PATH");
            String subPath = this.intent.getStringExtra("com.baidu.netdisA.extra.SUBPATH");
            PreviewApiClient client = new PreviewApiClient();
            // The first wait is one second. Later waits come from the server's queryInterval,
            // given in seconds.
            long interval = 1000L;

            // Poll the unzip task until it finishes, fails, returns nothing or is cancelled
            UnzipListTaskResponse response;
            do {
                try {
                    // A non-positive interval falls back to a one-second sleep, so the loop never
                    // queries without a pause. For example, queryInterval 0 gives 0 ms and
                    // triggers this fallback. An interrupt is swallowed and the query still runs.
                    if(interval > 0L) {
                        Thread.sleep(interval);
                    } else {
                        Thread.sleep(1000L);
                    }
                } catch (InterruptedException ignored) {
                }

                response = client.queryListTask(this.bduss, this.uid, taskId);
                // A null reply ends polling. It is reported as code 2 below unless a cancel was
                // already seen.
                if(response == null) {
                    break;
                }
                new StringBuilder("progress =: ").append(response.progress);
                // Terminal statuses get one last progress broadcast and leave the loop without
                // waiting for the loop condition.
                if("success".equals(response.status) || "failed".equals(response.status)) {
                    new StringBuilder("status =: ").append(response.status);
                    this.broadcastProgress(taskId, response);
                    break;
                }

                this.broadcastProgress(taskId, response);
                // Converts seconds to milliseconds; for example, queryInterval 3 means a 3000 ms
                // sleep before the next query.
                interval = response.queryInterval * 1000L;
            } while(!this.cancelled5);

            // A cancel seen here suppresses every result, even if the task already reached a
            // terminal status.
            if(this.cancelled5) {
                return;
            }
            if(this.resultReceiver == null) {
                return;
            }

            if(response == null) {
                this.resultReceiver.send(2, Bundle.EMPTY);
                return;
            }

            // Plain concatenation adds no separator; for example, "/a.zip" + "/docs/" gives
            // "/a.zip/docs/", and an entry "x.txt" then becomes "/a.zip/docs/x.txt".
            String basePath = filePath + subPath;
            ArrayList operations = new ArrayList();
            UnzipOperationBuilder builder = new UnzipOperationBuilder(this.bduss);
            // The delete is placed first in the batch, so old entries under basePath are removed
            // before the new inserts are applied.
            ContentProviderOperation deleteOperation = builder.buildDelete(basePath);
            operations.add(deleteOperation);
            operations.addAll(this.buildOperations(response, basePath, builder));

            try {
                // Either exception from the batch sends code 2 and returns before the success
                // result is sent.
                this.context.getContentResolver().applyBatch(CloudFileContract.CONTENT_AUTHORITY, operations);
            } catch (RemoteException remoteException) {
                if(this.resultReceiver != null) {
                    this.resultReceiver.send(2, Bundle.EMPTY);
                    return;
                }
            } catch (OperationApplicationException operationException) {
                if(this.resultReceiver != null) {
                    this.resultReceiver.send(2, Bundle.EMPTY);
                    return;
                }
            }

            // The success result carries the final status, which may be "failed", together with
            // the task errno.
            Bundle resultData = new Bundle();
            resultData.putString("com.baidu.netdisA.extra.UNZIP_TASK_STATUS", response.status);
            resultData.putInt("extra_unzip_task_errno", response.taskErrno);
            this.resultReceiver.send(1, resultData);
            return;
        } catch (com.baidu.netdisA.kernel.net.exception.RemoteException remoteException) {
            ServiceHelper.sendErrorResult(remoteException, this.resultReceiver);
            return;
        } catch (IOException ioException) {
            ServiceHelper.sendNetworkError(this.resultReceiver);
            return;
        } finally {
            // Cleared on every exit so that a later doRun on this instance starts uncancelled.
            this.cancelled5 = false;
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.cancelReceiver);
        }
    }
}
