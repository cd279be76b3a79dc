/*
 * Stateless service task: handed the IProbationary service, it calls begin2.
 * ProbationaryManager.begin2 creates it just before starting the service with the consume-speed
 * intent.
 */
package com.baidu.netdisA.ui.transfer.probationary;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.service.ServiceBoundTask;
import com.baidu.netdisA.transfer.probationary.IProbationary;

class StartProbationaryTask extends ServiceBoundTask<IProbationary> {

    StartProbationaryTask(@NonNull final Context context) {
        super(IProbationary.class.getSimpleName(), context);
    }

    @Override
    public void registerListener(@NonNull final IProbationary service) {
        service.begin2();
    }

}
