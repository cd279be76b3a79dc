/*
 * Reports an ad callback URL taken from the intent, using the retried splash path only for the
 * splash position. Success sends nothing to the receiver. Remote and network errors go through the
 * shared error helpers.
 */
package com.baidu.netdisA.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 上报广告回调.
 */
public class SendAdvertiseCallbackJob extends BaseJob {
    private final Intent intent;

    private final Context context;

    private final ResultReceiver receiver;

    public SendAdvertiseCallbackJob(Context context, Intent intent, ResultReceiver receiver) {
        super("SendAdvertiseCallbackJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
    }

    @Override
    protected void doRun() {
        String callbackUrl = intent.getStringExtra("com.baidu.netdisA.advertise.extra.EXTRA_CALLBACK_URL");
        String posId = intent.getStringExtra("com.baidu.netdisA.advertise.extra.EXTRA_POS_ID");
        try {
            AdvertiseApi advertiseApi = new AdvertiseApi();
            // The comparison ignores case, and a null posId falls through to the single-attempt
            // report.
            if ("android-splash".equalsIgnoreCase(posId)) {
                advertiseApi.reportSplashCallback(callbackUrl);
            } else {
                advertiseApi.reportCallback(callbackUrl);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            // On the splash path IO failures never arrive here, because AdvertiseApi counts them
            // and returns.
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
