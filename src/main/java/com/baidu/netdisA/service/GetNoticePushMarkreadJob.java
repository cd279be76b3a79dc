/*
 * Asks the server to mark notice push messages as read, for the type given in the intent's
 * EXTRA_PUSH_TYPE, and reports the outcome to an optional ResultReceiver. Result code 1 carries
 * true under the RESULT key; code 2 means the request returned false. RemoteException and
 * IOException go to ServiceHelper's error and network-error senders.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 标记已读
 * 
 */
class GetNoticePushMarkreadJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final ResultReceiver receiver;

    private final String bduss;

    private final String uid;

    public GetNoticePushMarkreadJob(Context context, Intent intent,
        ResultReceiver receiver, String bduss, String uid) {
        super("GetNoticePushMarkreadJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void doRun() {
        boolean succcess = false;
        String pushType = intent.getStringExtra("com.baidu.netdisA.EXTRA_PUSH_TYPE");
        try {
            ServiceRequests reqeusts = new ServiceRequests();
            // markNoticePushRead returns false when it swallows a key, TLS or JSON exception, so
            // those failures also end in code 2.
            succcess = reqeusts.markNoticePushRead(pushType, bduss, uid);
            // With a null receiver the server call still runs, but its result is not reported.
            if (receiver != null) {
                if (succcess) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("com.baidu.netdisA.RESULT", succcess);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
