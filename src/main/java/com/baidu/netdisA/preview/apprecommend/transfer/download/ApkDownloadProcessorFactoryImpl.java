/*
 * Decides what database work a recommended-app download needs. createProcessor asks the task
 * generator for any existing TransferTask, and buildProcessor classifies it with resolveTaskState.
 * The result is an insert processor when no record exists, an update processor when the record
 * must be redone, and null when nothing needs doing.
 */
package com.baidu.netdisA.preview.apprecommend.transfer.download;

import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.io.File;

public class ApkDownloadProcessorFactoryImpl implements IApkDownloadProcessorFactory {
    private final IApkTaskGenerator taskGenerator;

    public ApkDownloadProcessorFactoryImpl(IApkTaskGenerator taskGenerator) {
        this.taskGenerator = taskGenerator;
    }

    // 100: no task yet, 101: task must be redone, 0: nothing to do
    private int resolveTaskState(TransferTask task) {
        // Examples: state 110 with a file present at getLocalPath gives 0, and state 110 with that
        // file gone gives 101; state 106 gives 101; any other state gives 0.
        return task == null ? 100
                : (task.state == 110 ? (new File(task.getLocalPath()).exists() ? 0 : 101)
                        : (task.state == 106 ? 101 : 0));
    }

    private Processor buildProcessor(IApkDownloadable apkDownloadable, TransferTask task) {
        int stage = resolveTaskState(task);
        // Every new or redone record gets a file name taken from its own package name.
        String defaultPath = StoragePaths.getRecommendDir() + "/" + apkDownloadable.getPackageName() + ".apk";
        if (stage == 100) {
            return new DbInsertProcessor(apkDownloadable.getPackageName(), apkDownloadable.getUrl(), defaultPath);
        } else if (stage == 101) {
            return new DbUpdateProcessor(task, apkDownloadable.getPackageName(), apkDownloadable.getUrl(), defaultPath);
        }
        // Stage 0 falls through to here, so callers of createProcessor must handle a null
        // Processor.
        return null;
    }

    @Override
    public Processor createProcessor(IApkDownloadable apkDownloadable) {
        Processor processor = null;
        if (apkDownloadable != null && taskGenerator != null) {
            processor = buildProcessor(apkDownloadable, taskGenerator.createTask(apkDownloadable));
        }
        return processor;
    }

}
