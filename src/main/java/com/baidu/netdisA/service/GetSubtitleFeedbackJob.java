/*
 * Background job that sends subtitle feedback to the callback URL carried in the request intent,
 * using the caller's bduss and uid. Nothing is sent to the receiver on success. Only a
 * RemoteException or IOException is reported, through ServiceHelper's error and network-error
 * senders.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

class GetSubtitleFeedbackJob extends BaseJob {
    private final Context mContext;
    private final Intent mIntent;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;

    public GetSubtitleFeedbackJob(final Context context, final Intent intent,
            final ResultReceiver receiver, final String bduss, final String uid) {
        super("GetSubtitleFeedbackJob");
        mContext = context;
        mIntent = intent;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void doRun() {
        // A missing extra yields a null URL, which is passed on unchanged to
        // fetchSubtitleFeedback.
        final String subtitleCallBackUrl = mIntent.getStringExtra("com.baidu.netdisA.EXTRA_SUBTITLE_CALLBACK_URL");
        try {
            new ServiceRequests().fetchSubtitleFeedback(subtitleCallBackUrl, mBduss, mUid);
        }
        catch (RemoteException exception) {
            ServiceHelper.sendErrorResult(exception, mReceiver);
        }
        catch (IOException exception) {
            ServiceHelper.sendNetworkError(mReceiver);
        }
    }
}
