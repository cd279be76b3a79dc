/*
 * Chooses and wires up one Processor per download request. createProcessor asks the task generator
 * for the task tied to the target. decideType then turns local file state (present, modified, md5
 * changed, parent path moved) and that task's state into a row and column of typeTable.
 * buildProcessor maps the resulting code to a processor class, logs a statistics event for it and
 * attaches the shared process and add-task listeners. The three fields are set once in the
 * constructor and only read afterwards.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.ITaskGenerator;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.Processor.OnAddTaskListener;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.IDownloadProcessorFactory;
import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * Decides from the local file state and the existing download task which processor handles a download request.
 */
public class DownloadProcessorFactory implements IDownloadProcessorFactory {

    /**
     * Produces the task record that decideType compares against; a null generator makes
     * createProcessor return null.
     */
    private final ITaskGenerator taskGenerator;
    /**
     * Both listeners are attached to every processor built, after the switch in buildProcessor.
     */
    private final OnProcessListener onProcessListener;
    private final Processor.OnAddTaskListener onAddTaskListener;
    /**
     * Rows: local file state, columns: existing task state. Values: 100 new task, 101 new task and remove last
     * task, 102 new finished task, 103 new finished task copied to new path, 104 set task pending, 105 start
     * scheduler, 107 new task with renamed backup, 108 new task, remove last task and rename backup.
     */
    private static final int[][] typeTable = { // table
            { // file not exists, path unchanged
                    100, 105, 104, 101, 101,
            },
            { // file not exists, path changed
                    100, 100, 100, 103, 101,
            },
            { // not alter file
                    102, 105, 105, 105, 105,
            },
            { // alter
                    107, 108, 108, 108, 108,
            }
    };

    public DownloadProcessorFactory(ITaskGenerator taskGenerator, OnProcessListener onProcessListener,
                                    Processor.OnAddTaskListener onAddTaskListener) {
        this.taskGenerator = taskGenerator;
        this.onProcessListener = onProcessListener;
        this.onAddTaskListener = onAddTaskListener;
    }

    /**
     * 算法构造参数,包含本地状态检测和服务器端数据对比，避免重复下载
     */
    private int decideType(IDownloadable target, DownloadTask downloadTask, String accountName) {
        // Whether the local copy changed is judged against the last-modified time recorded for
        // this path and account.
        String path = target.getFilePath();
        boolean localExist = TransferFileChecker.isDownloaded(path);
        boolean localFileModified = TransferFileChecker.isFileModified(path,
                TransferFileChecker.getLastModified(path, accountName));
        // With no existing task md5 stays null, so md5Changed is false and only a local
        // modification can make the file count as altered.
        String md5 = null;
        if (null != downloadTask) {
            md5 = downloadTask.fileMd5;
        }
        // Big file types (video, installer, archive) never count as an md5 change. An empty md5 on
        // either side also never counts.
        boolean md5Changed = !FileType.isBigFile(path) && isMd5Changed(target.getServerMD5(), md5);
        boolean isAlterFile = localFileModified || md5Changed;
        // smooth download
        if (target.getDownloadType() == 11) {
            // Clearing this keeps smooth downloads in rows 0 and 1, so they never produce 102, 107
            // or 108.
            localExist = false;
        }
        // A missing task counts as a changed path, so a request with no task and no local file
        // lands in row 1, column 0, giving 100.
        boolean pathIsChange = isPathChanged(downloadTask, target.getParentPath());
        int taskStatusIdx = -1;
        int existsIdx = -1;
        // The first two branches need localExist and the last two need it false, each split on the
        // other flag, so existsIdx always ends between 0 and 3.
        if (localExist && isAlterFile) {
            // 文件存在并且已经被修改
            existsIdx = 3;
        } else if (localExist && !isAlterFile) {
            // 文件存在并且没有修改
            existsIdx = 2;
        } else if (!localExist && pathIsChange) {
            // 文件不存在，无论是否修改
            // 如果文件不存在并且path变化，与不存在并且不变化做额外的修改判断
            existsIdx = 1;
        } else if (!localExist && !pathIsChange) {
            // 文件不存在，无论是否修改
            existsIdx = 0;
        }
        if (downloadTask == null) {
            // 下载任务不存在
            taskStatusIdx = 0;
        } else {
            // States 104 and 100 share column 1. requeueTask writes state 100, so a requeued task
            // falls here on the next request.
            if (104 == downloadTask.state || 100 == downloadTask.state) {
                taskStatusIdx = 1;
            } else if (105 == downloadTask.state) {
                taskStatusIdx = 2;
            } else if (110 == downloadTask.state) {
                // A state-110 task whose file is missing at a changed path and whose md5 differs
                // is treated as if no task existed. For example, typeTable[1][0] gives 100 instead
                // of typeTable[1][3], which gives 103.
                if (existsIdx == 1 && md5Changed) {
                    taskStatusIdx = 0;
                } else {
                    taskStatusIdx = 3;
                }
            } else if (106 == downloadTask.state) {
                taskStatusIdx = 4;
            }
            // For type "3" tasks in state 110 with no local file, the method returns before the
            // table lookup. A changed path gives 100 instead of 103, and an unchanged path gives
            // 105 instead of 101.
            if ("3".equals(downloadTask.type)) {
                if (existsIdx == 1 && taskStatusIdx == 3) {
                    return typeTable[0][0];
                }
                if (existsIdx == 0 && taskStatusIdx == 3) {
                    return typeTable[0][1];
                }
            }
        }
        // Any task state other than 100, 104, 105, 106 and 110 leaves the column at -1, so 105 is
        // returned. Example: an unmodified existing file with no task gives typeTable[2][0] = 102.
        // A modified file with a state-105 task gives typeTable[3][2] = 108.
        int type = 105;
        if (-1 != existsIdx && -1 != taskStatusIdx) {
            type = typeTable[existsIdx][taskStatusIdx];
        }
        return type;
    }

    /**
     * 通过算法确定针对的类型来构造processor
     */
    private Processor buildProcessor(IDownloadable target, TransferTask newTask, boolean isFailedItem,
                                     String accountName, String syncKey, int multiTaskSwitch) {
        Processor processor = null;
        // The generated task is cast to DownloadTask, so the generator must return a DownloadTask
        // or null. The same object reaches, as newTask, the processors that work on the existing
        // record: 101, 103, 104, 105, 108 and the default.
        switch (decideType(target, (DownloadTask) newTask, accountName)) {

            case 100:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("download_process_netdisk_type_new_task");
                // Case 100 passes isFailedItem, accountName, syncKey and multiTaskSwitch into the
                // overwrite, userId, newPath and priority slots, and does not hand over the
                // existing task.
                processor = new NewTaskProcessor(target, isFailedItem, accountName, syncKey, multiTaskSwitch);
                break;
            case 101:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("download_process_netdisk_type_new_task_and_remove_last_task");
                processor = new RemoveLastTaskProcessor(target, newTask, isFailedItem, accountName, syncKey,
                        multiTaskSwitch);
                break;
            case 102:
                NetdiskStatisticsLog.log("download_file_ignore");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "download_process_netdisk_type_new_finished_task");
                processor = new NewFinishedTaskProcessor(target, isFailedItem, accountName, syncKey, multiTaskSwitch);
                break;
            case 103:
                NetdiskStatisticsLog.log("download_file_ignore");
                NetdiskStatisticsLogForMutilFields
                        .getInstance()
                        .logEvent(
                                "download_process_netdisk_type_new_finished_task_and_copy_to_new_path");
                processor = new CopyToNewPathProcessor(target, newTask, isFailedItem, accountName, syncKey, multiTaskSwitch);
                break;
            case 104:
                NetdiskStatisticsLog.log("download_file_ignore");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "download_process_netdisk_type_set_task_state_to_pending");
                // The existing task is requeued with multiTaskSwitch as its priority.
                processor = new PendingStateProcessor(accountName, syncKey, newTask, multiTaskSwitch);
                break;
            case 105:
                NetdiskStatisticsLog.log("download_file_ignore");
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("download_process_netdisk_type_start_scheduler");
                processor = new StartSchedulerProcessor(newTask);
                break;
            case 107:
                NetdiskStatisticsLog.log("download_file_create_backup_faile");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "download_process_netdisk_type_new_task_rename_backup");
                processor = new RenameBackupProcessor(target, isFailedItem, accountName, syncKey, multiTaskSwitch);
                break;
            case 108:
                NetdiskStatisticsLog.log("download_file_create_backup_faile");
                NetdiskStatisticsLogForMutilFields
                        .getInstance()
                        .logEvent(
                                "download_process_netdisk_type_new_task_and_remove_last_task_and_rename_backup");
                processor = new ReplaceBackupProcessor(target, newTask, isFailedItem, accountName, syncKey, multiTaskSwitch);
                break;
            default:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("download_process_netdisk_type_start_scheduler");
                processor = new StartSchedulerProcessor(newTask);
                break;
        }
        // Every branch assigns a processor, so the listeners are attached for each result.
        // Processors read processListener and addTaskListener during process, so this must happen
        // before the caller runs it.
        processor.setProcessListener(this.onProcessListener);
        processor.setAddTaskListener(this.onAddTaskListener);
        return processor;
    }

    /**
     * True when there is no task, or when the parent directory of the task's local path differs
     * from the parent of the default download directory joined with the target's parent path.
     */
    private boolean isPathChanged(DownloadTask downloadTask, String remotePath) {
        return downloadTask == null
                || !FileUtils.getParentPath(downloadTask.getLocalPath()).equals(
                        FileUtils.getParentPath(StoragePaths.getDefaultDirectory(BaseApplication.getAppContext())
                            + remotePath));
    }

    /**
     * Only a real mismatch counts. If either md5 is null or empty the result is false: ("abc", "")
     * gives false and ("abc", "abd") gives true.
     */
    private boolean isMd5Changed(String remoteFileMd5, String dlFileMd5) {
        return !TextUtils.isEmpty(remoteFileMd5) && !TextUtils.isEmpty(dlFileMd5) && !dlFileMd5.equals(remoteFileMd5);
    }

    @Override
    public Processor createProcessor(IDownloadable target, boolean isFailedItem, String accountName,
            String syncKey, int multiTaskSwitch) {
        Processor resultProcessor = null;
        // Returns null when the target or generator is missing. Otherwise the generator's task for
        // this target, account and sync key becomes the record that decideType inspects.
        if ((target != null) && (taskGenerator != null)) {
            resultProcessor = buildProcessor(target, taskGenerator.createTask(target, accountName, syncKey),
                    isFailedItem, accountName, syncKey, multiTaskSwitch);
        }
        return resultProcessor;
    }
}
