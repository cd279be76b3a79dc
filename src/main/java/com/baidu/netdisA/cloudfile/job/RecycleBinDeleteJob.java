/*
 * Permanently deletes files from the recycle bin by file id. doRun sets the files' local state to
 * 1 and calls CloudFileApi.deleteFromRecycle; the finally block resets the state to 0 whenever the
 * request failed. A positive taskId is reported with code 3 and followed up by the inherited
 * doJob. A zero or negative taskId counts as immediate success with code 1. The overridden
 * onResponse turns a task response into a progress broadcast, a statistics entry and, on success,
 * local row deletes.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisA.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class RecycleBinDeleteJob extends BaseFileManagerJob {
    private ArrayList<Long> fileIds;
    /**
     * Passed unchanged to deleteFromRecycle.
     */
    private int scope;

    public RecycleBinDeleteJob(ServiceParams params, ArrayList<Long> fileIds, int scope) {
        super(params);
        this.fileIds = fileIds;
        this.scope = scope;
        // taskType is sent with every progress broadcast this job makes.
        taskType = 4;
    }
    
    @Override
    protected void doRun() {
        boolean failed = false;
        try {
            // On an account mismatch nothing runs and no callback is sent; failed stays false, so
            // the finally block changes nothing.
            if (userId.equals(AccountUtils.getInstance().getBduss())) {
                // State 1 is set before the request so the finally block can restore state 0 if
                // anything fails.
                new CloudFileDbHelper(userId).updateStateByFids(fileIds, 1);
                FileManagerResult result = requestDelete(fileIds, this.scope);
                // A null result means requestDelete swallowed a security or JSON error.
                failed = (result == null);
                // Without a receiver nothing is sent, but a queued task is still followed up by
                // doJob.
                if (failed) {
                    if (null == receiver) {
                        return;
                    }
                    final Bundle bundle = new Bundle();
                    // The failure bundle carries how many files were in the request.
                    bundle.putInt("extra_file_manager_numbers", this.fileIds.size());
                    receiver.send(2, bundle);
                    return;
                }
                // taskId is inherited state and is included in every progress broadcast made for
                // this task.
                taskId = result.taskId;
                if (taskId > 0) {
                    if (null != receiver) {
                        receiver.send(3, Bundle.EMPTY);
                    }
                    doJob();
                } else if (null != receiver) {
                    receiver.send(1, Bundle.EMPTY);
                }
            }
        } catch (RemoteException remoteException) {
            failed = true;
            // Both exception paths report with the file count and set failed, so the finally block
            // restores the files' state.
            sendRemoteError(remoteException, receiver, this.fileIds.size());
        } catch (IOException ioException) {
            failed = true;
            sendNetworkError(receiver, this.fileIds.size());
        } finally {
            // 失败时恢复文件状态
            if (failed) {
                new CloudFileDbHelper(userId).updateStateByFids(fileIds, 0);
            }
        }
    }

    /**
     * Returns null after a security or JSON exception. RemoteException and IOException propagate
     * to doRun.
     */
    private FileManagerResult requestDelete(ArrayList<Long> fids, int scope)
            throws RemoteException, IOException {

        FileManagerResult result = null;
        try {
            CloudFileApi api = new CloudFileApi(userId, token);
            result = api.deleteFromRecycle(fids, scope);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            // 出错时返回null
        }

        return result;
    }

    @Override
    protected void onProgress(final FileManagerTaskResponse response, int statusCode) {
        // Sends the status with zero counts, no destination path and no overwrite flag.
        sendProgressBroadcast(response, 0, 0, statusCode, null, false);
    }

    @Override
    protected int onResponse(final FileManagerTaskResponse response) {
        // A null response is reported as status 4 through onProgress. The method returns 0 in
        // every case.
        if (null == response) {
            onProgress(null, 4);
        } else {
            handleDeleteResult(response);
        }
        return 0;
    }

    private void sendProgressBroadcast(final FileManagerTaskResponse response, int totalCount,
            int successCount, int statusCode, String destPath, boolean overwritten) {
        final Intent intent = new Intent("com.baidu.netdisA.ACTION_FILE_MANAGER_PROGRESS");
        final FileManagerBroadcastBean broadcastBean = new FileManagerBroadcastBean(taskId,
                taskType, response, totalCount, successCount, statusCode, destPath, overwritten);
        intent.putExtra("extra_file_manager_result", broadcastBean);
        // The broadcast is ordered and sent with no receiver permission, through the application
        // context.
        BaseApplication.getAppContext().sendOrderedBroadcast(intent, null);

        // Failures are counted under their errno (0 when the response is null) together with the
        // number of file ids in this job.
        if (response == null || "failed".equals(response.status)) {
            int errno = response == null ? 0 : response.errno;
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                    "delete_recycle_bin_files_failed", String.valueOf(errno),
                    String.valueOf(fileIds.size()));
        }
    }

    private void handleDeleteResult(FileManagerTaskResponse response) {
        // On a failed status the recycle-bin list is requested again through getRecycleBinFileList
        // with 0 and 50. A status-1 broadcast then uses the response list size as both the total
        // and the success count.
        if ("failed".equals(response.status)) {
            int totalCount = 0;
            if (response.list != null) {
                totalCount = response.list.size();
            }
            CloudFileOperator.getRecycleBinFileList(context, 0, 50, null);
            sendProgressBroadcast(response, totalCount, totalCount, 1,
                    null, false);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                    "recycle_bin_delete_failed");
        } else {
            // 删除成功的数据库操作
            CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
            // Any status other than "failed" removes the rows for these file ids locally, then
            // broadcasts status 0.
            dbHelper.deleteByFids(fileIds);
            onProgress(response, 0);
        }
    }
}
