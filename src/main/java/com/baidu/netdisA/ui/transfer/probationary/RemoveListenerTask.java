/*
 * Service task holding one listener; handed the IProbationary service, it unregisters that
 * listener through removeListener2. ProbationaryManager.removeListener2 creates it, as the
 * counterpart of RegisterListenerTask.
 */
package com.baidu.netdisA.ui.transfer.probationary;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.service.ServiceBoundTask;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;

class RemoveListenerTask extends ServiceBoundTask<IProbationary> {

    /**
     * Final from construction, so the removal names the listener passed to
     * ProbationaryManager.removeListener2.
     */
    private final OnProbationaryListener listener;

    RemoveListenerTask(@NonNull final Context context,@NonNull final OnProbationaryListener listener) {
        super(IProbationary.class.getSimpleName(), context);
        this.listener = listener;
    }

    @Override
    public void registerListener(@NonNull final IProbationary service) {
        service.removeListener2(listener);
    }

}
