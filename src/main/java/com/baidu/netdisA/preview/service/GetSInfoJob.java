/*
 * Background job that queries info for one path and reports it to the caller's ResultReceiver. It
 * reads the path and an int type (default 0) from the intent and asks PreviewApiClient. A usable
 * answer goes out as code 1 with the response under the RESULT key; otherwise it sends code 2 with
 * an empty bundle. RemoteException and IOException are handed to ServiceHelper instead.
 */
package com.baidu.netdisA.preview.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.io.model.QuerySInfoResponse;

import java.io.IOException;

class GetSInfoJob  extends BaseJob{
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final String bduss;
    private final String uid;

    public GetSInfoJob(Context context, Intent intent, ResultReceiver resultReceiver, String bduss, String uid) {
        super("GetSInfoJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void doRun() {
        final String path = intent.getStringExtra("com.baidu.netdisA.extra.PATH");
        final int type = intent.getIntExtra("com.baidu.netdisA.extra.TYPE", 0);

        try {
            final QuerySInfoResponse getSInfoResult =
                    new PreviewApiClient().querySInfo(bduss,uid, path, type);
            // With no receiver the query still runs, but its result is dropped.
            if (resultReceiver != null) {
                if (getSInfoResult != null) {
                    // More than 1000 torrent entries is reported as code 2: 1000 files passes as
                    // code 1, 1001 does not.
                    if(getSInfoResult.torrentInfo != null
                            && getSInfoResult.torrentInfo.files != null
                            && getSInfoResult.torrentInfo.files.size() > 1000) {
                        resultReceiver.send(2, Bundle.EMPTY);
                    } else {
                        final Bundle resultData = new Bundle();
                        resultData.putParcelable("com.baidu.netdisA.RESULT",
                                getSInfoResult);
                        resultReceiver.send(1, resultData);
                    }
                } else {
                    // A null response, which PreviewApiClient returns when it catches a key-store
                    // or JSON exception, is also code 2.
                    resultReceiver.send(2, Bundle.EMPTY);
                }
            }
        }catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, resultReceiver);
        }catch (IOException e) {
            ServiceHelper.sendNetworkError(resultReceiver);
        }

    }
}
