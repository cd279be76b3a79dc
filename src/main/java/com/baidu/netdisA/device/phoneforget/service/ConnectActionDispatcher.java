package com.baidu.netdisA.device.phoneforget.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.base.service.ISchedulerService;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * Service type 4, the phone-finding requests. No part of the app sends one, so every action that
 * arrives is unhandled, as in the other dispatchers.
 */
public class ConnectActionDispatcher implements ISchedulerService {
    private final PriorityJobScheduler scheduler;

    public ConnectActionDispatcher(PriorityJobScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void handleIntent(Intent intent, Context context) {
        throw new IllegalArgumentException(intent.getAction() + " unhandled");
    }
}
