/*
 * Service task holding an optional ResultReceiver; handed the IProbationary service, it calls
 * query with that receiver. ProbationaryManager.query creates it.
 */
package com.baidu.netdisA.ui.transfer.probationary;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisA.service.ServiceBoundTask;
import com.baidu.netdisA.transfer.probationary.IProbationary;

class SetResultReceiverTask extends ServiceBoundTask<IProbationary> {
    
    /**
     * May be null, since the constructor parameter is Nullable; a null is forwarded to query
     * unchanged.
     */
    private final ResultReceiver receiver;

    SetResultReceiverTask(@NonNull final Context context, @Nullable final ResultReceiver receiver) {
        super(IProbationary.class.getSimpleName(), context);
        this.receiver = receiver;
    }

    @Override
    public void registerListener(@NonNull final IProbationary service) {
        service.query(receiver);
    }

}
