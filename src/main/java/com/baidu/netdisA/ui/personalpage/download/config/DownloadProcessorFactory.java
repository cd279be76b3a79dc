/*
 * Decides how to handle a download request by comparing the requested item with any task already
 * known for it. The public createProcessor builds the item and the existing task through the two
 * generators. getType turns the local state (finished, path changed) and the existing task's state
 * into a row and column of TYPE_MATRIX, and the resulting code picks one of six processors. Every
 * processor gets both listeners attached before it is returned, so its process method can report
 * to them.
 */
package com.baidu.netdisA.ui.personalpage.download.config;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.IFileInfoGenerator;
import com.baidu.netdisA.transfer.base.ITaskGenerator;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.IDownloadProcessorFactory;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.task.download.processor.PendingStateProcessor;

import java.io.File;

public class DownloadProcessorFactory implements IDownloadProcessorFactory {

    private final IFileInfoGenerator fileInfoGenerator;
    private final Processor.OnAddTaskListener addTaskListener;
    private final OnProcessListener processListener;
    private final ITaskGenerator taskGenerator;
    /**
     * 本地和网盘任务冲突时需要进行的处理
     */
    private static final int[][] TYPE_MATRIX = {
        {100, 105, 104, 101, 101},
        {100, 100, 100, 103, 101},
        {102, 105, 105, 105, 105},
    };

    public DownloadProcessorFactory(IFileInfoGenerator fileInfoGenerator,
            ITaskGenerator taskGenerator,
            OnProcessListener processListener, Processor.OnAddTaskListener addTaskListener) {
        this.fileInfoGenerator = fileInfoGenerator;
        this.taskGenerator = taskGenerator;
        this.processListener = processListener;
        this.addTaskListener = addTaskListener;
    }

    @Override
    public Processor createProcessor(IDownloadable rawTaskInfo, boolean resumable, String fileName,
            String fileDir, int requestType) {
        // A null item from the generator means there is nothing to process, so the caller gets
        // null instead of a processor.
        TransferItem taskInfo = fileInfoGenerator.createFileInfo(rawTaskInfo);
        if (null == taskInfo) {
            return null;
        }
        return createProcessor(taskInfo,
                taskGenerator.createTask(rawTaskInfo, fileName, fileDir), resumable,
                fileName, fileDir, requestType);
    }

    /**
     * 获取处理器
     *
     * @param taskInfo      本地任务信息
     * @param existingTask  网盘任务
     * @param resumable     是否支持断点续传
     * @param fileName      文件名称
     * @param fileDir       文件路径
     * @param requestType   请求类型
     * @return 处理器
     */
    private Processor createProcessor(TransferItem taskInfo, TransferTask existingTask,
            boolean resumable, String fileName, String fileDir, int requestType) {
        Processor processor;
        // Codes 102 to 105 also raise the download_file_ignore counter. Codes 100 and 101, which
        // add a task, do not.
        switch (getType(taskInfo, existingTask)) {
            case 104:
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                        "download_process_share_type_set_task_state_to_pending");
                NetdiskStatisticsLog.updateCount("download_file_ignore");
                processor = new PendingStateProcessor(fileName, fileDir, existingTask, requestType);
                break;
            case 103:
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                        "download_process_share_type_new_finished_task_and_copy_to_new_path");
                NetdiskStatisticsLog.updateCount("download_file_ignore");
                processor = new CopyToNewPathProcessor(taskInfo, existingTask, resumable, fileName,
                        fileDir);
                break;
            case 102:
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                        "download_process_share_type_new_finished_task");
                NetdiskStatisticsLog.updateCount("download_file_ignore");
                processor = new FinishedTaskProcessor(taskInfo, resumable, fileName, fileDir);
                break;
            case 105:
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                        "download_process_netdisk_type_start_scheduler");
                NetdiskStatisticsLog.updateCount("download_file_ignore");
                processor = new SchedulerProcessor(fileName, fileDir, existingTask, requestType);
                break;
            case 100:
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                        "download_process_share_type_new_task");
                processor = new NewTaskProcessor(taskInfo, resumable, fileName, fileDir);
                break;
            case 101:
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                        "download_process_share_type_new_task_and_remove_last_task");
                processor = new RemoveLastTaskProcessor(taskInfo, existingTask, resumable, fileName,
                        fileDir);
                break;
            default:
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                        "download_process_netdisk_type_start_scheduler");
                processor = new SchedulerProcessor(fileName, fileDir, existingTask, requestType);
                break;
        }
        // Processors check processListener for null and pass addTaskListener to addTask, so both
        // listeners must be set before process runs.
        processor.setProcessListener(processListener);
        processor.setAddTaskListener(addTaskListener);
        return processor;
    }

    /**
     * 获取类型
     * @param fileInfo 本地任务信息
     * @param existingTask 网盘任务
     * @return 类型
     */
    private int getType(TransferItem fileInfo, TransferTask existingTask) {
        // Rows of TYPE_MATRIX are local states: 0 means unfinished in the same folder, 1 means
        // unfinished with a changed folder or no existing task, and 2 means finished. Columns are
        // the existing task's state: 0 means none, 1 means state 104 or 100, 2 means 105, 3 means
        // 110, and 4 means 106. For example, no existing task and no local file gives row 1,
        // column 0, so code 100 and a NewTaskProcessor.
        int local = -1;
        int remote = 0;
        boolean isFinished = fileExists(fileInfo.localPath);
        // For type 102 items with no file at the local path, an existing directory from
        // TransferFileChecker.TransferDirs counts as finished, but only when an existing task is
        // also present.
        if (!isFinished && fileInfo.getType() == 102) {
            String shareDir = TransferFileChecker.TransferDirs(fileInfo.localPath);
            isFinished = isExistingDirectory(shareDir);
            if (isFinished && existingTask == null) {
                isFinished = false;
            }
        }
        boolean isPathChanged = isDownloadPathChanged(existingTask);
        // These three branches cover every case, so local is always 0, 1 or 2. Only an unlisted
        // task state can trigger the 105 fallback.
        if (isFinished) {
            local = 2;
        } else if (!isFinished && isPathChanged) {
            local = 1;
        } else if (!isFinished && !isPathChanged) {
            local = 0;
        }
        if (existingTask != null) {
            int status = existingTask.state;
            if (104 == status
                    || 100 == status) {
                remote = 1;
            } else if (105 == status) {
                remote = 2;
            } else if (110 == status) {
                remote = 3;
            } else if (106 == status) {
                remote = 4;
            } else {
                remote = -1;
            }
            // An unfinished item in a changed folder, set against a state-110 task, would map to
            // 103 (copy to new path). A start type of "3" on that task sends it to code 100
            // instead, a plain new task.
            if (local == 1
                    && remote == 3
                    && ("3").equals(existingTask.startType)) {
                return TYPE_MATRIX[0][0];
            }
        }

        new StringBuilder("getType row = ").append(local).append(" column = ").append(remote);
        // For example, a finished local file and an existing task in state 105 give row 2, column
        // 2, code 105, so the scheduler is notified instead of a new task being made.
        return -1 == local || -1 == remote ? 105
                : TYPE_MATRIX[local][remote];
    }

    /**
     * 本地目录与网盘默认目录是否一致
     * @param existingTask 网盘任务
     * @return true：不一致  false：一致
     */
    private boolean isDownloadPathChanged(TransferTask existingTask) {
        boolean isPathChanged;
        // A missing task counts as a changed path, so row 0 is only reached by items that already
        // have a task in the default folder.
        if (existingTask == null) {
            isPathChanged = true;
        } else {
            String oldPath = FileUtils.getParentPath(existingTask.getLocalPath());
            String downloadPath = StoragePaths.getDefaultDirectory(BaseApplication.getAppContext());
            // Only one trailing slash is removed, so "/a/b/" is compared as "/a/b" against the
            // task file's parent directory. Everything else must match exactly.
            if (downloadPath.endsWith("/")) {
                downloadPath = downloadPath.substring(0, downloadPath.length() - 1);
            }
            isPathChanged = !oldPath.equals(downloadPath);
        }
        return isPathChanged;
    }

    /**
     * 文件是否已存在
     * @param localPath 本地地址
     * @return true：存在  false：不存在
     */
    private boolean fileExists(String localPath) {
        File file = new File(localPath);
        return file.exists();
    }

    /**
     * 文件是否已存在并且是文件夹
     * @param localPath 本地地址
     * @return true：存在  false：不存在
     */
    private boolean isExistingDirectory(String localPath) {
        File fileDir = new File(localPath);
        return fileDir.exists() && fileDir.isDirectory();
    }
}
