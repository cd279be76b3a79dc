/*
 * Runs each message on the looper it was built with by handing the message's Intent to the owning
 * CallLogBackupService, counting it in the service's pendingCount while it runs, then asking the
 * service to stop if no work is left.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CallLogBackupHandler extends Handler {
    private WeakReference<CallLogBackupService> serviceRef;

    public CallLogBackupHandler(CallLogBackupService service, Looper looper) {
        super(looper);
        serviceRef = new WeakReference<CallLogBackupService>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        CallLogBackupService service = serviceRef.get();
        if (service == null) {
            return;
        }

        service.pendingCount.incrementAndGet();
        service.handleIntent((Intent) msg.obj);
        service.pendingCount.decrementAndGet();
        service.stopIfIdle();
    }
}
