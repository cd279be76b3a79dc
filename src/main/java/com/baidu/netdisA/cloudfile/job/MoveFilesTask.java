/*
 * Moves a batch of cloud files into one destination directory on the server, then mirrors the move
 * in the local file table and the safe-box table. doRun first checks that no refresh or safe-box
 * job is busy for targetName, then sends the request. A positive task id with no immediate
 * failures is handed to doJob. Any other accepted result is applied to the databases at once.
 * onResponse applies a task response through applyMoveResult, which also records failed entries
 * and broadcasts progress. Both paths sort each successful entry by whether its source and the
 * destination lie in the safe box, and turn moves that cross between the two stores into a delete
 * on the source side.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisA.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskListInfoResponse;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.cloudfile.io.model.MoveFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.db.FileManagerFailedList;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.safebox.storage.SafeBoxContract;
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

/**
 * @Description: 批量移动文件的任务
 */
class MoveFilesTask extends BaseFileManagerJob {
    /**
     * Entries sent to the server; each entry's path is also matched against the returned failed
     * paths to decide which local rows to touch.
     */
    private ArrayList<MoveFile> moveFiles;
    /**
     * Used only for the busy checks in doRun; an empty value skips both checks.
     */
    private String targetName;
    /**
     * Destination directory; the root is the single string "/", which is handled specially when
     * paths are joined.
     */
    private String destDir;
    private int conflictMode;

    public MoveFilesTask(ServiceParams params, ArrayList<MoveFile> moveFiles, String targetName,
            String path, int conflictMode) {
        super(params);
        this.moveFiles = moveFiles;
        this.targetName = targetName;
        this.destDir = path;
        this.conflictMode = conflictMode;
        // Carried in every FileManagerBroadcastBean this job sends.
        this.taskType = 0;
    }

    /**
     * Rewrites cloudFile.path in place and returns the same object. The root gets no extra
     * separator, so destDir "/" yields "/" + name while "/a" yields "/a" + SEPARATOR + name.
     */
    private CloudFile prependDestPath(CloudFile cloudFile, String destDir) {
        String destPath = "/".equals(destDir) ? destDir : destDir
                + FileUtils.SEPARATOR;
        cloudFile.path = destPath + FileUtils.getFileName(cloudFile.path);
        new StringBuilder().append("change path: ").append(cloudFile.path);
        return cloudFile;
    }

    /**
     * Returns null when key-store, TLS or JSON setup fails; doRun reports null as a failed
     * request. Remote and I/O exceptions propagate to doRun, which reports them separately.
     */
    private FileManagerResult requestMove(List<MoveFile> moveFiles, String targetDir,
            int conflictMode) throws com.baidu.netdisA.kernel.net.exception.RemoteException, IOException {
        try {
            return new CloudFileApi(userId, token).moveFiles(moveFiles, targetDir, conflictMode);
        } catch (KeyManagementException e) {
            return null;
        } catch (UnrecoverableKeyException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (KeyStoreException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Sends an ordered app-wide broadcast carrying the task id, type, response, counts and
     * destination. It also logs a failure statistic when the response is null or failed, using
     * errno 0 for a null response and the number of requested files.
     */
    private void sendProgress(FileManagerTaskResponse response, int error, int failPathCount,
            int failType, String destDir, boolean needRefreshData) {
        Intent intent = new Intent("com.baidu.netdisA.ACTION_FILE_MANAGER_PROGRESS");
        FileManagerBroadcastBean bean = new FileManagerBroadcastBean(taskId, taskType, response,
                error, failPathCount, failType, destDir, needRefreshData);
        intent.putExtra("extra_file_manager_result", bean);
        BaseApplication.getAppContext().sendOrderedBroadcast(intent, null);

        if (null == response || "failed".equals(response.status)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("move_files_failed",
                    String.valueOf(response == null ? 0 : response.errno),
                    String.valueOf(moveFiles.size()));
        }
    }

    /**
     * Runs in two stages: it collects the server's failed entries into failed-list operations,
     * then builds local move or delete operations for every other entry. It applies both batches,
     * broadcasts, and returns failType (0 when nothing failed).
     */
    private int applyMoveResult(FileManagerTaskResponse response) {
        CloudFileDbHelper dao = new CloudFileDbHelper(userId);
        SafeBoxFileDao safeBoxDao = new SafeBoxFileDao(userId);
        SafeBoxManager safeboxManager = new SafeBoxManager();
        ArrayList<ContentProviderOperation> failedPathsOps = new ArrayList<ContentProviderOperation>();
        int failType = 0;
        int failedSize = 0;
        ArrayList<String> failedPaths = new ArrayList<String>();
        // Only a "failed" status with a non-empty list yields failed paths; for any other response
        // every requested entry is treated as moved.
        if ("failed".equals(response.status)
                && null != response.list && response.list.size() > 0) {
            ArrayList<String> notMeetPaths = new ArrayList<String>();
            for (FileManagerTaskListInfoResponse item : response.list) {
                failedPaths.add(item.from);
                // Entries missing either meta get no per-entry row; their paths are gathered and
                // passed together to buildFailedTaskOperations.
                if (item.from_meta == null || item.to_meta == null) {
                    notMeetPaths.add(item.from);
                    continue;
                }
                ContentProviderOperation operation = dao.newFailedTaskOperation(userId, taskId,
                        item);
                failedPathsOps.add(operation);
            }
            ArrayList<ContentProviderOperation> ops = dao.buildFailedTaskOperations(userId,
                    taskId, notMeetPaths);
            // failedSize counts the operations built for entries without meta and is sent as the
            // broadcast's error value, while failedPaths.size() counts every failed entry.
            failedSize = ops.size();
            // 1: only entries without meta, 2: only entries with meta, 3: both
            if (failedSize > 0) {
                if (failedPathsOps.size() > 0) {
                    failType = 3;
                } else {
                    failType = 1;
                }
            } else if (failedPathsOps.size() > 0) {
                failType = 2;
            }
            // The operations for entries without meta are queued after the per-entry ones, and all
            // of them run after the failed list is cleared.
            failedPathsOps.addAll(ops);
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<ContentProviderOperation> toSafeboxOperations = new ArrayList<ContentProviderOperation>();
        boolean hasConflict = false;
        ArrayList<String> needDeletePaths = new ArrayList<String>();
        ArrayList<String> needRefreshThumbPaths = new ArrayList<String>();
        ArrayList<CloudFile> fromSafeboxFiles = new ArrayList<CloudFile>();
        boolean fromInSafeBox = false;
        // The destination is checked once; the source is checked per entry below.
        boolean toInSafeBox = safeboxManager.isInSafeBoxPath(destDir);
        for (MoveFile moveFile : this.moveFiles) {
            String currentPath = moveFile.path;
            // Once any source is in the safe box, the flag stays set, so every later entry is
            // treated as a safe-box source.
            if (!fromInSafeBox) {
                SafeBoxManager newSafeBoxManager = new SafeBoxManager();
                if (newSafeBoxManager.isInSafeBoxPath(currentPath)) {
                    fromInSafeBox = true;
                }
            }
            if (!failedPaths.contains(moveFile.path)) {
                // Entries with ondup set to overwrite or new copy get no per-entry operation.
                // hasConflict instead makes the block after the loop delete all non-failed source
                // rows.
                if (CloudFileConstants.CONFLICT_OVERWRITE.equals(moveFile.ondup)
                        || CloudFileConstants.CONFLICT_NEW_COPY.equals(moveFile.ondup)) {
                    hasConflict = true;
                } else {
                    if (fromInSafeBox) {
                        if (toInSafeBox) {
                            ContentProviderOperation updateOperation = safeBoxDao
                                    .buildMoveOperation(moveFile.path, destDir);
                            toSafeboxOperations.add(updateOperation);
                        } else {
                            // The move leaves the safe box: the safe-box row is copied with its
                            // path rewritten to the destination for re-insertion into the normal
                            // table. The source path is deleted from the safe box even when no row
                            // is found.
                            CloudFile cloudFile = safeBoxDao.queryFile(context, moveFile.path);
                            if (null != cloudFile) {
                                fromSafeboxFiles.add(prependDestPath(cloudFile, destDir));
                            }
                            needDeletePaths.add(moveFile.path);
                        }
                    } else {
                        if (toInSafeBox) {
                            // The move enters the safe box: only the normal-table row is deleted;
                            // no safe-box row is written here.
                            needDeletePaths.add(moveFile.path);
                        } else {
                            operations.add(dao.newMoveOperation(moveFile.path, destDir));
                        }
                    }
                }
                // Holds every non-failed source path, including those with a conflict, and is
                // reused as the delete list when hasConflict is set.
                needRefreshThumbPaths.add(currentPath);

                // Same join rule as prependDestPath; any cached thumbnail for the destination path
                // is dropped.
                String targetDir = "/".equals(destDir) ? destDir : destDir
                        + FileUtils.SEPARATOR;
                String thumbnailPath = targetDir + FileUtils.getFileName(currentPath);
                ImageLoaderManager.getInstance().removeThumbnailCache(thumbnailPath);
            }
        }

        // needDeletePaths is filled only when a move crosses between the stores, so these blocks
        // act only on crossings.
        if (fromInSafeBox && !toInSafeBox) {
            if (needDeletePaths.size() > 0) {
                ContentProviderOperation operation = safeBoxDao
                        .buildDeleteByPathsOperation(needDeletePaths);
                toSafeboxOperations.add(operation);
            }
            if (fromSafeboxFiles.size() > 0) {
                // Runs immediately, before either batch below is applied.
                dao.saveCloudFilesWithConflict(context, fromSafeboxFiles, false);
            }
        } else if (!fromInSafeBox && toInSafeBox) {
            if (needDeletePaths.size() > 0) {
                operations.add(dao.newDeleteByPathsOperation(needDeletePaths));
            }
        }

        if (hasConflict) {
            if (fromInSafeBox) {
                toSafeboxOperations.add(safeBoxDao.buildDeleteByPathsOperation(needRefreshThumbPaths));
                if (toInSafeBox) {
                    // With a safe-box destination, the broadcast does not ask listeners to refresh
                    // data.
                    hasConflict = false;
                }
            } else {
                operations.add(dao.newDeleteByPathsOperation(needRefreshThumbPaths));
                if (toInSafeBox) {
                    hasConflict = false;
                }
            }
        }

        // The failed list for this user is cleared before this response's failed entries are
        // added, in the same batch. The table then holds only the latest task's failures.
        operations.add(ContentProviderOperation.newDelete(FileManagerFailedList.buildFailedListUri(userId)).build());
        operations.addAll(failedPathsOps);
        try {
            // The safe-box batch goes first; if it throws, the normal batch is skipped, but the
            // broadcast below is still sent.
            if (toSafeboxOperations.size() > 0) {
                context.getContentResolver().applyBatch(SafeBoxContract.AUTHORITY,
                        toSafeboxOperations);
            }
            if (operations.size() > 0) {
                context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
            }
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }

        sendProgress(response, failedSize, failedPaths.size(), failType, destDir, hasConflict);
        return failType;
    }

    @Override
    protected int onResponse(FileManagerTaskResponse response) {
        int failedSize = 0;
        if (null == response) {
            onProgress(null, 4);
        } else {
            failedSize = applyMoveResult(response);
        }

        return failedSize;
    }

    @Override
    protected void doRun() {
        CloudFileDbHelper dao = new CloudFileDbHelper(userId);
        SafeBoxFileDao safeBoxDao = new SafeBoxFileDao(userId);
        SafeBoxManager safeboxManager = new SafeBoxManager();
        // Reads as isEmpty || (!refreshing && !busy): cancelIfBusy is checked only when
        // cancelIfRefreshing returns false, and either returning true skips the move entirely.
        if (TextUtils.isEmpty(targetName) || !CloudFileOperator.cancelIfRefreshing(context, receiver, targetName, dao)
                && !SafeBoxScheduler.cancelIfBusy(context, receiver, targetName, safeBoxDao)) {
            FileManagerResult result = null;
            try {
                result = requestMove(moveFiles, destDir, conflictMode);
            } catch (com.baidu.netdisA.kernel.net.exception.RemoteException e) {
                sendRemoteError(e, receiver, moveFiles.size());
                return;
            } catch (IOException e) {
                sendNetworkError(receiver, moveFiles.size());
                return;
            }

            // A null result sends code 2 with only the file count.
            if (null == result) {
                if (receiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_file_manager_numbers", moveFiles.size());
                    receiver.send(2, bundle);
                }
            } else if (result.errno == 0 || result.taskId > 0) {
                ArrayList<InfoResponse> failedList = result.responses;
                taskId = result.taskId;
                // Immediate failures, or no task id, mean the result is final, so the local tables
                // are updated here instead of through doJob.
                if (taskId > 0 && failedList.isEmpty()) {
                    if (receiver != null) {
                        receiver.send(3, Bundle.EMPTY);
                    }
                    doJob();
                } else {
                    ArrayList<String> failedPaths = new ArrayList<String>();
                    for (InfoResponse response : failedList) {
                        failedPaths.add(response.path);
                    }

                    ArrayList<String> needDeletePaths = new ArrayList<String>();
                    ArrayList<CloudFile> fromSafeboxFiles = new ArrayList<CloudFile>();
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    ArrayList<ContentProviderOperation> toSafeboxOperations = new ArrayList<ContentProviderOperation>();
                    boolean fromInSafeBox = false;
                    boolean toInSafeBox = safeboxManager.isInSafeBoxPath(destDir);
                    // Same sorting of entries as applyMoveResult, but without ondup conflict
                    // handling or thumbnail removal.
                    for (MoveFile moveFile : this.moveFiles) {
                        if (!fromInSafeBox) {
                            fromInSafeBox = safeboxManager.isInSafeBoxPath(moveFile.path);
                        }
                        if (!failedPaths.contains(moveFile.path)) {
                            if (fromInSafeBox) {
                                if (toInSafeBox) {
                                    ContentProviderOperation updateOperation = safeBoxDao
                                            .buildMoveOperation(moveFile.path, destDir);
                                    toSafeboxOperations.add(updateOperation);
                                } else {
                                    CloudFile cloudFile = safeBoxDao.queryFile(context, moveFile.path);
                                    if (null != cloudFile) {
                                        fromSafeboxFiles.add(prependDestPath(cloudFile, destDir));
                                    }
                                    needDeletePaths.add(moveFile.path);
                                }
                            } else {
                                if (toInSafeBox) {
                                    needDeletePaths.add(moveFile.path);
                                } else {
                                    operations.add(dao.newMoveOperation(moveFile.path, destDir));
                                }
                            }
                        }
                    }

                    if (fromInSafeBox && !toInSafeBox) {
                        if (needDeletePaths.size() > 0) {
                            ContentProviderOperation operation = safeBoxDao
                                    .buildDeleteByPathsOperation(needDeletePaths);
                            toSafeboxOperations.add(operation);
                        }
                        if (fromSafeboxFiles.size() > 0) {
                            dao.saveCloudFilesWithConflict(context, fromSafeboxFiles, false);
                        }
                    } else if (!fromInSafeBox && toInSafeBox) {
                        if (needDeletePaths.size() > 0) {
                            operations.add(dao.newDeleteByPathsOperation(needDeletePaths));
                        }
                    }
                    // Here the normal batch is applied before the safe-box batch, the reverse of
                    // applyMoveResult.
                    try {
                        if (operations.size() > 0) {
                            context.getContentResolver()
                                    .applyBatch(CloudFileContract.AUTHORITY, operations);
                        }
                        if (toSafeboxOperations.size() > 0) {
                            context.getContentResolver()
                                    .applyBatch(SafeBoxContract.AUTHORITY, toSafeboxOperations);
                        }
                    } catch (RemoteException e) {
                    } catch (OperationApplicationException e) {
                    }

                    if (receiver != null) {
                        // Code 1 is sent when nothing failed. Otherwise code 2 carries the failed
                        // list, destination, errno and file count.
                        if (failedList.isEmpty()) {
                            receiver.send(1, Bundle.EMPTY);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("com.baidu.netdisA.RESULT", failedList);
                            bundle.putString("com.baidu.netdisA.EXTRA_DEST", destDir);
                            bundle.putInt("com.baidu.netdisA.ERROR", result.errno);
                            bundle.putInt("extra_file_manager_numbers", moveFiles.size());
                            receiver.send(2, bundle);
                        }
                    }
                }
            } else if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.ERROR", result.errno);
                bundle.putInt("com.baidu.netdisA.RESULT_FAILED", result.numLimit);
                bundle.putInt("extra_file_manager_numbers", moveFiles.size());
                receiver.send(2, bundle);
            }
        }
    }

    @Override
    protected void onProgress(FileManagerTaskResponse response, int spaceType) {
        sendProgress(response, 0, 0, spaceType, null, false);
    }

}
