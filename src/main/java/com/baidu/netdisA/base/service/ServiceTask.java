/*
 * Base job for service work that copies a non-null ServiceParams' context, receiver and
 * credentials into final fields at construction, fixing them for the job's life.
 */
package com.baidu.netdisA.base.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.job.BaseJob;

/**
 * Service 任务的基类
 */
public abstract class ServiceTask extends BaseJob {

    protected final Context context;
    protected final ResultReceiver receiver;
    protected final String bduss;
    protected final String uid;

    public ServiceTask(String jobId, ServiceParams serviceParams) {
        super(jobId);
        context = serviceParams.getContext();
        receiver = serviceParams.receiver;
        bduss = serviceParams.bduss;
        uid = serviceParams.uid;
    }
}
