/*
 * Base for background jobs that carry a job name and share one OpenService instance with their
 * subclasses.
 */
package com.baidu.netdisA.open.service.callback;

import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.open.service.OpenService;

/**
 * Open服务的 Job
 */
public abstract class AbstractOpenJob extends BaseJob {

    protected final OpenService openService;

    protected AbstractOpenJob(final String jobName, final OpenService openService) {
        super(jobName);
        this.openService = openService;
    }
}
