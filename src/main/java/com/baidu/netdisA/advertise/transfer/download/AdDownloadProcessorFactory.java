/*
 * Decides what to do about the download record for an ad file. createProcessor asks the task
 * generator for an existing transfer task, and resolveState classifies that task. buildProcessor
 * then returns an ImmediateProcessor when there is no task, a TaskRecordProcessor when the task
 * must be replaced, or null when nothing needs doing. A caller that gets null has no work to run.
 */
package com.baidu.netdisA.advertise.transfer.download;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.io.File;

/**
 * 广告文件下载Processor的工厂类
 *
 */
public class AdDownloadProcessorFactory implements IAdDownloadProcessorFactory {
    /**
     * Source of the existing download task; when it is null, createProcessor returns null without
     * looking anything up.
     */
    private final IAdDownloadTaskGenerator taskGenerator;

    /**
     * 构造器
     */
    public AdDownloadProcessorFactory(final IAdDownloadTaskGenerator taskGenerator) {
        this.taskGenerator = taskGenerator;
    }

    /**
     * 根据转存任务产生此次状态：100 没有任务，101 需要重新生成下载记录，0 无需处理
     */
    private int resolveState(final TransferTask task) {
        // Starts at 101 and narrows. For task state 110 the result is 0 only if the local file
        // exists, otherwise 101; state 106 gives 101; any other state gives 0.
        int state = 101;
        if (task == null) {
            state = 100;
        } else if (task.state == 110 ? new File(task.getLocalUrl()).exists() : task.state != 106) {
            state = 0;
        }

        return state;
    }

    /**
     * 根据不同的状态返回不同的Processor
     */
    private Processor buildProcessor(final IAdDownloadable downloadable,
            final TransferTask task) {
        Processor processor = null;
        int state = resolveState(task);
        // The save path is built before the state is known, so the storage root is read even when
        // the result is null.
        String savePath = buildSavePath(downloadable);
        if (state == 100) {// 如果没有下载信息，则直接生成下载记录
            processor = new ImmediateProcessor(downloadable.getUrl(), downloadable.getTitle(),
                    downloadable.getReferer(), savePath, downloadable.getSize());
        } else if (state == 101) {// 如果有现存的下载任务，则先删除后生成新的下载记录
            processor = new TaskRecordProcessor(task, downloadable.getUrl(),
                    downloadable.getTitle(), downloadable.getReferer(),
                    savePath, downloadable.getSize());
        }
        return processor;
    }

    /**
     * 生成保存路径
     */
    private String buildSavePath(final IAdDownloadable downloadable) {
        // With a root of "/r", relative path "ads/a.mp4" becomes "/r/ads/a.mp4"; a relative path
        // that already starts with "/" is appended as it is.
        String rootPath = StoragePaths.getDefaultDirectory(BaseApplication.getAppContext());
        StringBuilder builder = new StringBuilder();
        builder.append(rootPath);
        if (downloadable.getRelativePath() != null && !downloadable.getRelativePath().startsWith("/")) {
            builder.append("/");
        }
        builder.append(downloadable.getRelativePath());
        return builder.toString();
    }

    @Override
    public Processor createProcessor(final IAdDownloadable downloadable) {
        Processor processor = null;
        if (downloadable == null || taskGenerator == null) {
            return null;
        }

        TransferTask task = taskGenerator.createTask(downloadable);
        processor = buildProcessor(downloadable, task);
        return processor;
    }
}
