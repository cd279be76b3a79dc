package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * Sends subtitle feedback to the callback URL taken from the intent. The receiver gets nothing on
 * success; it only hears about a RemoteException or an IOException.
 */
class GetSubtitleFeedbackJob extends BaseJob {
    private final Context mContext;
    private final Intent mIntent;
    private final ResultReceiver mReceiver;
    private final String mUk;
    private final String mId;

    public GetSubtitleFeedbackJob(final Context context, final Intent intent,
            final ResultReceiver receiver, final String uk, final String id) {
        super("GetSubtitleFeedbackJob");
        mContext = context;
        mIntent = intent;
        mReceiver = receiver;
        mUk = uk;
        mId = id;
    }

    @Override
    protected void doRun() {
        final String subtitleCallBackUrl = mIntent.getStringExtra("com.baidu.netdisA.EXTRA_SUBTITLE_CALLBACK_URL");
        try {
            // The return value of fetchSubtitleFeedback is not read here.
            new ServiceRequests().fetchSubtitleFeedback(subtitleCallBackUrl, mUk, mId);
        }
        catch (RemoteException exception) {
            ServiceHelper.sendErrorResult(exception, mReceiver);
        }
        catch (IOException exception) {
            ServiceHelper.sendNetworkError(mReceiver);
        }
    }
}
