/*
 * Binder handed to clients of the service. It exposes the service's job scheduler and looks up
 * service objects by the simple name of an interface.
 */
package com.baidu.netdisA.service;

import android.os.Binder;
import android.support.annotation.NonNull;

import com.baidu.netdisA.SchedulerManager;
import com.baidu.netdisA.account.IVip;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseShowManageable;

public class SchedulerBinder extends Binder implements SchedulerManager.ISchedulerBinder {
    final NetdiskService mService;

    public SchedulerBinder(NetdiskService service) {
        mService = service;
    }

    @Override
    public PriorityJobScheduler getRunner() {
        return mService.jobScheduler;
    }

    /**
     * Compares className with the simple names of four interfaces and returns the matching
     * schedulerManager object, so "IVip" yields getVipServiceInfo(). Any other name falls back to
     * the service itself. Because the cast to T is unchecked, a wrong T fails only where the
     * caller uses the result.
     */
    @NonNull
    public <T> T getService(@NonNull String className) {
        if (IProbationary.class.getSimpleName().equals(className)) {
            return (T) mService.schedulerManager.getProbationaryManager();
        } else if (IVip.class.getSimpleName().equals(className)) {
            return (T) mService.schedulerManager.getVipServiceInfo();
        } else if (IAdvertiseShowManageable.class.getSimpleName().equals(className)) {
            return (T) mService.schedulerManager.getAdvertiseManager();
        } else if (IMinosAgent.class.getSimpleName().equals(className)) {
            return (T) mService.schedulerManager.getMinosAgent();
        }
        return (T) mService;
    }
}
