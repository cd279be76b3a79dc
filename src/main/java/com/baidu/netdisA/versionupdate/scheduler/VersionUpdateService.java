/*
 * Service handler for the update-check action: it removes any job queued under CheckVersionJob's
 * name, then adds a new CheckVersionJob at middle priority with the caller's receiver and
 * credentials.
 */
package com.baidu.netdisA.versionupdate.scheduler;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.versionupdate.service.VersionUpdateCenter;

/**
 * Runs update checks; they are allowed while logged out as well.
 */
public class VersionUpdateService extends BaseSchedulerHandler {

    public VersionUpdateService(PriorityJobScheduler job) {
        super(job);
    }

    @Override
    protected void execute(Intent intent, String bduss, String uid, String action,
            ResultReceiver receiver, Context context) {
        if (VersionUpdateCenter.ACTION_CHECK_VERSION.equals(action)) {
            // Removing first keeps repeated check requests from queuing several checks at once.
            job.removeJobs(CheckVersionJob.NAME);
            job.addMiddlePriorityJob(new CheckVersionJob(receiver, bduss, uid));
        } else {
            // Any other action throws, so routing a new action here needs a new branch.
            throw new IllegalArgumentException(action + " unhandled");
        }
    }

    @Override
    protected boolean isActionAllowed(String action) {
        return VersionUpdateCenter.ACTION_CHECK_VERSION.equals(action);
    }
}
