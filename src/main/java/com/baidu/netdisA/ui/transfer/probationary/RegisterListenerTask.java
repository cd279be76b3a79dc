/*
 * Service task holding one listener; handed the IProbationary service, it registers that listener
 * through addListener2. ProbationaryManager.addListener2 creates it.
 */
package com.baidu.netdisA.ui.transfer.probationary;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.service.ServiceBoundTask;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;

class RegisterListenerTask extends ServiceBoundTask<IProbationary> {

    /**
     * Final and set once in the constructor, so each task registers exactly the listener it was
     * built with.
     */
    private final OnProbationaryListener listener;

    RegisterListenerTask(@NonNull final Context context,@NonNull final OnProbationaryListener listener) {
        super(IProbationary.class.getSimpleName(), context);
        this.listener = listener;
    }

    @Override
    public void registerListener(@NonNull final IProbationary service) {
        service.addListener2(listener);
    }

}
