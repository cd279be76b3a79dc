/*
 * Renames one cloud file on the server, then renames its row in either the normal or the safe-box
 * table, chosen by the source path. doRun checks that no refresh or safe-box job is busy for
 * destDir and calls the rename API. A positive task id is handed to doJob, while a zero id on a
 * successful call updates the local row at once. onResponse handles a task response: success
 * updates the row, and otherwise the first failed entry's error code is reported. Results reach
 * the caller through receiver codes.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.safebox.storage.SafeBoxContract;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * @Description: The task for renaming a file.
 */
class RenameFileTask extends BaseFileManagerJob {
    /**
     * Full path of the file being renamed.
     */
    private String sourcePath;
    /**
     * New name only, not a path.
     */
    private String fileName;
    /**
     * Used only for the busy checks in doRun; an empty value skips them.
     */
    private String destDir;
    private int flags;
    private String md5;

    public RenameFileTask(ServiceParams params, String path, String fileName, String newDir,
            int flags, String md5) {
        super(params);
        this.sourcePath = path;
        this.fileName = fileName;
        this.destDir = newDir;
        this.flags = flags;
        this.md5 = md5;
        // Carried in the broadcasts built by the base job.
        this.taskType = 2;
    }

    /**
     * rename file
     * @param path
     * @param fileName
     * @param flags
     * @param md5
     * @return response
     * the task id, and true for request success, false for fail.
     */
    private Pair<Long, Boolean> createFile(String path, String fileName, int flags, String md5)
            throws com.baidu.netdisA.kernel.net.exception.RemoteException, IOException {
        try {
            // Returns (taskId, true) whenever the API returns, and (0, false) on key-store or JSON
            // setup errors. Remote and I/O exceptions reach doRun.
            long taskId = new CloudFileApi(userId, token).renameFile(path, fileName, flags, md5);
            return new Pair<Long, Boolean>(taskId, true);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return new Pair<Long, Boolean>(0L, false);
    }

    private void updateLocalEntry() {
        CloudFileDbHelper dao = new CloudFileDbHelper(userId);
        SafeBoxFileDao safeBoxDao = new SafeBoxFileDao(userId);
        String dirPath = FileUtils.getMiddlePath(sourcePath);
        // getMiddlePath's result is joined to fileName with no separator inserted here.
        final String target = dirPath + fileName;
        if (!TextUtils.isEmpty(target)) {
            // The cached thumbnail is dropped only when the new name is an image type.
            if (FileType.isImage(fileName)) {
                ImageLoaderManager.getInstance().removeThumbnailCache(target);
            }

            ArrayList<ContentProviderOperation> updateOperations = new ArrayList<ContentProviderOperation>(
                    1);
            try {
                // Only one store is updated: the safe box when the old path lies in it, otherwise
                // the normal table.
                boolean inSafeBox = new SafeBoxManager().isInSafeBoxPath(sourcePath);
                if (inSafeBox) {
                    ContentProviderOperation operation = safeBoxDao.buildRenameOperation(
                            sourcePath, target, fileName);
                    updateOperations.add(operation);
                    context.getContentResolver()
                            .applyBatch(SafeBoxContract.AUTHORITY, updateOperations);
                } else {
                    ContentProviderOperation operation = dao.newRenameOperation(sourcePath, target,
                            fileName);
                    updateOperations.add(operation);
                    context.getContentResolver()
                            .applyBatch(CloudFileContract.AUTHORITY, updateOperations);
                }
            } catch (RemoteException e) {
            } catch (OperationApplicationException e) {
            }
        }
    }

    @Override
    protected int onResponse(FileManagerTaskResponse response) {
        // A null response goes through onProgress with spaceType 4, which sends a network error.
        if (null == response) {
            onProgress(null, 4);
            return 0;
        }
        if ("success".equals(response.status)) {
            updateLocalEntry();
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
        } else if(null != response.list && !response.list.isEmpty() && null != response.list.get(0)) {
            ServiceHelper.sendErrorResult(
                    new com.baidu.netdisA.kernel.net.exception.RemoteException(response.list.get(0).error_code, null),
                    receiver);
        } else if (receiver != null) {
            receiver.send(2, Bundle.EMPTY);
        }
        return 0;
    }

    @Override
    protected void doRun() {
        CloudFileDbHelper dao = new CloudFileDbHelper(userId);
        SafeBoxFileDao safeBoxDao = new SafeBoxFileDao(userId);
        // Reads as isEmpty || (!refreshing && !busy); a busy state skips the rename and sends
        // nothing further from here.
        if (TextUtils.isEmpty(destDir) || !CloudFileOperator.cancelIfRefreshing(context, receiver, destDir, dao)
                && !SafeBoxScheduler.cancelIfBusy(context, receiver, destDir, safeBoxDao)) {
            try {
                final Pair<Long, Boolean> response = createFile(sourcePath, fileName, flags, md5);
                final boolean success = response.second;
                taskId = response.first;
                // A false flag means createFile hit a setup error; the caller gets code 2.
                if (!success) {
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                } else {
                    if (taskId > 0) {
                        doJob();
                    } else {
                        // No task id means the server finished the rename, so the local row is
                        // updated directly.
                        final String targetPath = FileUtils.getMiddlePath(sourcePath) + fileName;
                        if (TextUtils.isEmpty(targetPath)) {
                            if (receiver != null) {
                                receiver.send(2, Bundle.EMPTY);
                            }
                            return;
                        }
                        updateLocalEntry();
                        if (receiver != null) {
                            receiver.send(1, Bundle.EMPTY);
                        }
                    }
                }
            } catch (com.baidu.netdisA.kernel.net.exception.RemoteException e) {
                ServiceHelper.sendErrorResult(e, receiver);
            } catch (IOException e) {
                ServiceHelper.sendNetworkError(receiver);
            }
        }
    }

    @Override
    protected void onProgress(FileManagerTaskResponse response, int spaceType) {
        // Only spaceType 4 produces output, a network error; any other value is ignored.
        if (spaceType == 4) {
            new IOException();
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
