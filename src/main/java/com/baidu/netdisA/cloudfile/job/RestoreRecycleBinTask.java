/*
 * Restores recycle-bin entries by file id on the server, then deletes the rows for those ids
 * through CloudFileDbHelper. The mode decides how results are reported. Non-silent runs send
 * progress broadcasts and statistics. Silent runs report only through the receiver, and a failed
 * task there becomes a RemoteException. doRun acts only when userId equals the current account's
 * bduss, and hands a positive task id to doJob. onResponse then checks each task response.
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
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskListInfoResponse;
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

/**
 * @ClassName: RestoreRecycleBinTask
 */
class RestoreRecycleBinTask extends BaseFileManagerJob {
    private ArrayList<Long> fileIds;
    /**
     * False only for MODE_SILENT; this controls broadcasts, whether a failed task throws, and
     * which receiver codes are sent.
     */
    private boolean reportProgress;

    public RestoreRecycleBinTask(ServiceParams params, ArrayList<Long> fileIds, int mode) {
        super(params);
        this.fileIds = fileIds;
        reportProgress = (mode != CloudFileConstants.MODE_SILENT);
        // Carried in every broadcast bean and in the task-type extra of receiver bundles.
        this.taskType = 3;
    }

    /**
     * Returns null on key-store or JSON setup errors; doRun reports null as code 2 with the id
     * count.
     */
    private FileManagerResult restoreFiles(ArrayList<Long> filesFids) throws RemoteException, IOException {
        try {
            return new CloudFileApi(userId, token).restoreFromRecycle(filesFids);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Does nothing in silent mode. Otherwise it sends the same ordered broadcast as the other
     * file-manager jobs and logs a failure statistic with errno 0 for a null response.
     */
    private void sendRestoreProgress(FileManagerTaskResponse response, int error, int failPathCount, int spaceType,
            String destDir, boolean needRefreshData) {
        if (!reportProgress) {
            return;
        }

        if (spaceType == 4) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("recycle_bin_restore_net_error");
        }

        Intent intent = new Intent("com.baidu.netdisA.ACTION_FILE_MANAGER_PROGRESS");
        FileManagerBroadcastBean bean = new FileManagerBroadcastBean(taskId, taskType, response, error,
                failPathCount, spaceType, destDir, needRefreshData);
        intent.putExtra("extra_file_manager_result", bean);
        BaseApplication.getAppContext().sendOrderedBroadcast(intent, null);

        if (null == response || "failed".equals(response.status)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("restore_recycle_bin_files_failed",
                    String.valueOf(response == null ? 0 : response.errno), String.valueOf(fileIds.size()));
        }
    }

    private void checkRestoreResult(FileManagerTaskResponse response) throws RemoteException {
        final String status = response.status;
        if ("failed".equals(status)) {
            // A task-level -32 logs its own event. Otherwise the first entry with error_code -9
            // logs its event once, and the loop stops.
            if (response.taskErrno == -32) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("recycle_bin_restore_no_space");
            } else if (response.list != null) {
                for (FileManagerTaskListInfoResponse infoResponse : response.list) {
                    if (infoResponse.error_code == -9) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("recycle_bin_restore_file_not_exists");
                        break;
                    }
                }
            }

            // In silent mode, onResponse catches this and sends it as a remote error with the id
            // count.
            if (!reportProgress) {
                throw new RemoteException(response.taskErrno, "");
            }
            // The task's error (taskErrno) and the failed-entry count are sent, with spaceType 1,
            // after the listing is refreshed.
            int failPathCount = response.list != null ? response.list.size() : 0;
            CloudFileOperator.getRecycleBinFileList(context, 0, 50, null);
            sendRestoreProgress(response, response.taskErrno, failPathCount, 1, null,
                    false);
        } else {
            // Any status other than "failed" removes the local rows for every requested id and
            // broadcasts with spaceType 0.
            CloudFileDbHelper dao = new CloudFileDbHelper(userId);
            dao.deleteByFids(fileIds);
            onProgress(response, 0);
        }
    }

    @Override
    protected int onResponse(FileManagerTaskResponse response) {
        // A null response sends a network error in silent mode, and a spaceType-4 broadcast
        // otherwise.
        if (null == response) {
            if (!reportProgress) {
                sendNetworkError(receiver, fileIds.size());
            } else {
                onProgress(null, 4);
            }
        } else {
            try {
                checkRestoreResult(response);
            } catch (RemoteException e) {
                sendRemoteError(e, receiver, fileIds.size());
                return 0;
            }
            // In reporting mode the broadcast has already informed listeners, so only a silent run
            // with a receiver continues. Such a run reaching here did not have a "failed" status.
            if (reportProgress || receiver == null) {
                return 0;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("com.baidu.netdisA.EXTRA_FILEMANAGER_TASK_TYPE", taskType);
            if ("success".equals(response.status)) {
                receiver.send(1, bundle);
            } else {
                bundle.putInt("extra_file_manager_numbers", fileIds.size());
                receiver.send(2, bundle);
            }
        }

        return 0;
    }

    @Override
    protected void doRun() {
        final String bdus = AccountUtils.getInstance().getBduss();
        // On a user mismatch nothing is sent, not even to the receiver.
        if (userId.equals(bdus)) {
            try {
                FileManagerResult result = restoreFiles(fileIds);
                // Without a receiver the request is still sent, but its result is not acted on: no
                // doJob and no local delete.
                if (receiver != null) {
                    if (null == result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_file_manager_numbers", fileIds.size());
                        receiver.send(2, bundle);
                    } else {
                        taskId = result.taskId;
                        // A positive task id means the server runs the restore as a task. Code 3
                        // is sent only in reporting mode, before doJob. A zero id means the
                        // restore already finished, so the local rows are deleted and code 1 is
                        // sent.
                        if (taskId > 0) {
                            if (reportProgress) {
                                receiver.send(3, Bundle.EMPTY);
                            }
                            doJob();
                        } else {
                            new CloudFileDbHelper(userId).deleteByFids(fileIds);
                            receiver.send(1, Bundle.EMPTY);
                        }
                    }
                }
            } catch (RemoteException e) {
                e.getMessage();
                sendRemoteError(e, receiver, fileIds.size());
            } catch (IOException e) {
                e.getMessage();
                sendNetworkError(receiver, fileIds.size());
            }
        }
    }

    @Override
    protected void onProgress(FileManagerTaskResponse response, int spaceType) {
        // Broadcasts with zero counts and no destination; the call has no effect in silent mode.
        sendRestoreProgress(response, 0, 0, spaceType, null, false);
    }

}
