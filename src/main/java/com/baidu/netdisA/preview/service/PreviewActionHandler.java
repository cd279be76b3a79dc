/*
 * Routes each preview service intent to a job by its action string and queues that job on the
 * inherited job scheduler. Each launcher method in PreviewServiceLauncher sets one of these
 * strings. An action not listed here is ignored, and no result is sent.
 */
package com.baidu.netdisA.preview.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public class PreviewActionHandler extends BaseSchedulerHandler {

    public PreviewActionHandler(PriorityJobScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void execute(Intent intent, String bduss, String uid,
                           String action, ResultReceiver receiver, Context appContext) {
        // Matching is exact and case-sensitive; the first equal string wins and the rest are
        // skipped.
        if ("com.baidu.netdisA.UNZIP".equals(action)) {
            job.addConcurrentJob(new UnzipJob(appContext, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.GET_SINFO".equals(action)) {
            // Only the info query goes to the middle-priority queue; every other action is added
            // as a concurrent job.
            job.addMiddlePriorityJob(new GetSInfoJob(appContext, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.UNZIPFILE_LIST".equals(action)) {
            job.addConcurrentJob(new UnzipFileListJob(appContext, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.UNZIPFILE_COPY".equals(action)) {
            job.addConcurrentJob(new UnzipFileCopyJob(appContext, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.UNZIPFILE_LIST_TASK_QUERY".equals(action)) {
            job.addConcurrentJob(new UnzipTaskJob(appContext, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.UNZIPFILE_COPY_TASK_QUERY".equals(action)) {
            job.addConcurrentJob(new UnzipCopyTaskJob(appContext, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.UNZIP_FILE_DIFF_QUERY".equals(action)) {
            // This job takes no uid, only the bduss.
            job.addConcurrentJob(new UnzipFileDiffTaskJob(appContext, intent, receiver, bduss));
        }
    }

}
