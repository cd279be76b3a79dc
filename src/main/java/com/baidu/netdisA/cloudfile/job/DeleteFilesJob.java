/*
 * Deletes a list of paths on the server and keeps the local cloud-file or safe-box tables in step,
 * reporting through a ResultReceiver and progress broadcasts. doRun checks whether the target
 * directory is busy, marks the paths, and calls requestDelete, retrying once in STATE_RETRY after
 * a server error. A direct result removes the returned paths' rows locally. A result carrying a
 * task id but no paths sends code 3 and hands off to doJob from the base class, whose responses
 * come back through onResponse and handleTaskResponse. The first path alone decides whether the
 * safe box is used, and the finally block marks whatever is left in paths on every exit.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisA.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskListInfoResponse;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class DeleteFilesJob extends BaseFileManagerJob {

    private final String targetDirectory;
    /**
     * Mutated: after a direct result, removeAll leaves only the paths the server did not return,
     * and only those are marked in the finally block.
     */
    private final ArrayList<String> paths;
    private final String sessionKey;
    /**
     * Not final: doRun switches it to STATE_RETRY after the first server error, and from then on
     * notifyFailure reports by broadcast instead of to the receiver.
     */
    private int state;
    public DeleteFilesJob(ServiceParams params, String targetDirectory, ArrayList<String> paths, int state,
            String sessionKey) {
        super(params);
        this.targetDirectory = targetDirectory;
        this.paths = paths;
        this.state = state;
        this.sessionKey = sessionKey;
        // Carried in every FileManagerBroadcastBean this job broadcasts.
        this.taskType = 1;
    }

    @Override
    protected int onResponse(FileManagerTaskResponse response) {
        // A null response counts as a failure; the return value is 0 in both branches.
        if (response == null) {
            notifyFailure(null);
        } else {
            handleTaskResponse(response);
        }
        return 0;
    }

    private void handleTaskResponse(FileManagerTaskResponse response) {
        CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
        SafeBoxFileDao rmDao = new SafeBoxFileDao(userId);
        boolean isSafeBoxPath = false;
        // Starts as a copy of all paths and only shrinks, so what remains is the set treated as
        // deleted below.
        ArrayList<String> failedPaths = new ArrayList<String>();
        if (paths != null && paths.size() > 0) {
            SafeBoxManager mng = new SafeBoxManager();
            isSafeBoxPath = mng.isInSafeBoxPath(paths.get(0));
            failedPaths.addAll(paths);
        }
        // Only a "failed" status with a non-empty list trims it, removing each reported path whose
        // error_code is not -9; for example paths [a, b, c] with a at -9 and b at -5 leaves [a,
        // c].
        if ("failed".equals(response.status) && response.list != null
                && response.list.size() > 0) {
            for (FileManagerTaskListInfoResponse info : response.list) {
                if (failedPaths.contains(info.path) && info.error_code != -9) {
                    failedPaths.remove(info.path);
                }
            }
        }
        // If any path remains, the status is rewritten to "success" before broadcasting progress
        // with conflict type 0; otherwise a failure is reported.
        if (failedPaths.size() > 0) {
            response.status = "success";
            onProgress(response, 0);
        } else {
            notifyFailure(response);
        }
        // File ids are looked up before the rows for these paths are removed, and the lookup
        // always uses the cloud-file helper, even for safe-box paths.
        List<String> fsIds = dbHelper.queryFsIds(context, failedPaths);
        try {
            if (isSafeBoxPath) {
                rmDao.deleteFiles(context, failedPaths);
            } else {
                dbHelper.deleteFilesAndDownloadTasks(context, failedPaths);
            }
        } catch (RemoteException e) {
            //NOPMD
        } catch (OperationApplicationException e) {
            //NOPMD
        }
        if (CollectionUtils.isNotEmpty(fsIds)) {
            dbHelper.deleteByFsIds(context, fsIds);
        }
    }

    private void notifyFailure(FileManagerTaskResponse data) {
        // In retry state a failure becomes a progress broadcast with conflict type 1. Otherwise
        // the receiver gets code 2 with the path count and, when a response exists, its taskErrno.
        if (state == CloudFileConstants.STATE_RETRY) {
            onProgress(data, 1);
        } else {
            final ResultReceiver listener = this.receiver;
            if (listener != null) {
                Bundle ret = new Bundle();
                if (data != null) {
                    ret.putInt("com.baidu.netdisA.ERROR", data.taskErrno);
                }
                ret.putInt("extra_file_manager_numbers", paths.size());
                listener.send(2, ret);
            }
        }
    }

    /**
     * Used for local database exceptions, so no error code is attached.
     */
    private void sendDbFailure() {
        final ResultReceiver listener = this.receiver;
        if (listener != null) {
            Bundle b = new Bundle();
            b.putInt("extra_file_manager_numbers", paths.size());
            listener.send(2, b);
        }
    }

    @Override
    protected void onProgress(FileManagerTaskResponse data, int conflictType) {
        // 得到每次任务的最新状态
        FileManagerBroadcastBean mdb = new FileManagerBroadcastBean(taskId, taskType, data,
                0, 0, conflictType, null, false);
        // 发送广播的接口
        Intent intent = new Intent("com.baidu.netdisA.ACTION_FILE_MANAGER_PROGRESS");
        intent.putExtra("extra_file_manager_result", mdb);
        // Ordered broadcast through the application context, with no required permission.
        BaseApplication.getAppContext().sendOrderedBroadcast(intent, null);
        // 记录删除失败的日志
        if ((data == null) || ("failed".equals(data.status))) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "delete_files_failed",
                    String.valueOf(data == null ? 0 : data.errno), String.valueOf(paths.size()));
        }
    }

    @Override
    protected void doRun() {
        boolean isSafeBoxPath = false;
        // A null or empty list takes the cloud-file branch; otherwise the first path decides for
        // the whole batch.
        if (paths != null && paths.size() > 0) {
            SafeBoxManager mng = new SafeBoxManager();
            isSafeBoxPath = mng.isInSafeBoxPath(paths.get(0));
        }
        SafeBoxFileDao rmDao = new SafeBoxFileDao(userId);
        CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
        try {
            FileManagerResult result = null;
            // The busy check and the marking share this job's lock, so both finish before any
            // request is sent.
            synchronized (this) {
                if (!TextUtils.isEmpty(targetDirectory)) {
                    if (isSafeBoxPath) {
                        if (SafeBoxScheduler.cancelIfBusy(context, receiver, targetDirectory, rmDao)) {
                            return;
                        }
                    } else {
                        if (CloudFileOperator.cancelIfRefreshing(context, receiver, targetDirectory, dbHelper)) {
                            return;
                        }
                    }
                }
                if (isSafeBoxPath) {
                    rmDao.markActive(context, paths);
                } else {
                    dbHelper.markStateDone(context, paths);
                }
            }
            /*
             * 要删除了，先修改状态
             */
            boolean needRetry = false;
            // At most two attempts. A server error retries once with state set to STATE_RETRY; a
            // second server error, or the first when the job was built in that state, reports and
            // returns. A network error never retries.
            do {
                try {
                    result = requestDelete(paths, state, sessionKey);
                    needRetry = false;
                } catch (IOException e) {
                    if (isSafeBoxPath) {
                        // These helpers only call markInactive or markStatePending; no rows are
                        // removed here.
                        deleteSafeBoxFiles(paths, rmDao);
                    } else {
                        deleteCloudFiles(paths, dbHelper);
                    }
                    sendNetworkError(receiver, paths.size());
                    return;
                } catch (com.baidu.netdisA.kernel.net.exception.RemoteException e) {
                    if (state == CloudFileConstants.STATE_RETRY) {
                        if (isSafeBoxPath) {
                            deleteSafeBoxFiles(paths, rmDao);
                        } else {
                            deleteCloudFiles(paths, dbHelper);
                        }
                        sendRemoteError(e, receiver, paths.size());
                        return;
                    }
                    needRetry = true;
                    state = CloudFileConstants.STATE_RETRY;
                }
            } while (needRetry);
            // Null when requestDelete swallowed a security or JSON exception.
            if (result == null) {
                final ResultReceiver listener = this.receiver;
                if (listener != null) {
                    Bundle extra = new Bundle();
                    extra.putInt("extra_file_manager_numbers", paths.size());
                    listener.send(2, extra);
                }
                return;
            }
            // errno 3 adds numLimit under RESULT_FAILED next to the path count.
            if (result.errno == 3) {
                final ResultReceiver listener = this.receiver;
                if (listener != null) {
                    Bundle b = new Bundle();
                    b.putInt("com.baidu.netdisA.ERROR", result.errno);
                    b.putInt("com.baidu.netdisA.RESULT_FAILED", result.numLimit);
                    b.putInt("extra_file_manager_numbers", paths.size());
                    listener.send(2, b);
                }
                return;
            }

            List<String> deletedSuccessPaths = result.paths;
            // Stored in the inherited field so later progress broadcasts carry it.
            taskId = result.taskId;
            // A task id with no returned paths sends code 3 and lets doJob take over; the finally
            // block then still marks every path.
            if (taskId > 0 && (deletedSuccessPaths == null || deletedSuccessPaths.isEmpty())) {
                if (receiver != null) {
                    receiver.send(3, Bundle.EMPTY);
                }
                doJob();
                return;
            }
            if (deletedSuccessPaths != null) {
                List<String> fsIds = dbHelper.queryFsIds(context, deletedSuccessPaths);
                if (isSafeBoxPath) {
                     rmDao.deleteFiles(context, deletedSuccessPaths);
                } else {
                     dbHelper.deleteFilesAndDownloadTasks(context, deletedSuccessPaths);
                }
                if (CollectionUtils.isNotEmpty(fsIds)) {
                    dbHelper.deleteByFsIds(context, fsIds);
                }
            }

            final ResultReceiver listener = this.receiver;
            if (listener != null) {
                boolean allDeleted = false;
                // removeAll strips the returned paths from paths and returns true if it removed at
                // least one. For example, paths [a, b] with result [a] sends code 1 and leaves
                // [b]. A result of [c] removes nothing, so code 2 carries errno and the unchanged
                // count 2.
                if (deletedSuccessPaths == null || !paths.removeAll(deletedSuccessPaths)) {
                } else {
                    allDeleted = true;
                }
                if (allDeleted) {
                    listener.send(1, Bundle.EMPTY);
                } else {
                    Bundle b = new Bundle();
                    b.putInt("com.baidu.netdisA.ERROR", result.errno);
                    b.putInt("extra_file_manager_numbers", paths.size());
                    listener.send(2, b);
                }
            }
        } catch (RemoteException e) {
            // This is android.os.RemoteException from the local stores; the server exception is
            // handled inside the retry loop.
            sendDbFailure();
        } catch (OperationApplicationException e) {
            sendDbFailure();
        } finally {
            // Runs on every exit, including the busy returns inside the lock, so the paths are
            // marked even when no request was sent.
            if (isSafeBoxPath) {
                deleteSafeBoxFiles(paths, rmDao);
            } else {
                deleteCloudFiles(paths, dbHelper);
            }
        }
    }

    /**
     * Builds the API from the inherited token, while sessionKey goes to the delete call; returns
     * null when a security or JSON exception is swallowed.
     */
    FileManagerResult requestDelete(List<String> paths, int state, String sessionKey)
            throws IOException, com.baidu.netdisA.kernel.net.exception.RemoteException {
        FileManagerResult result = null;
        try {
            CloudFileApi api = new CloudFileApi(userId, token);
            result = api.deleteFiles(paths, state, sessionKey);
        } catch (KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
            // NOPMD.AndroidLogInNdkLibrary
        }
        return result;
    }

    /**
     * Database exceptions are swallowed here, so a failed mark is never reported.
     */
    private void deleteCloudFiles(ArrayList<String> paths, CloudFileDbHelper dbHelper) {
        try {
            dbHelper.markStatePending(context, paths);
        } catch (RemoteException e) {
            //NOPMD
        } catch (OperationApplicationException e) {
            //NOPMD
        }
    }

    private void deleteSafeBoxFiles(ArrayList<String> paths, SafeBoxFileDao rmDao) {
        try {
            rmDao.markInactive(context, paths);
        } catch (RemoteException e) {
            //NOPMD
        } catch (OperationApplicationException e) {
            //NOPMD
        }
    }
}
