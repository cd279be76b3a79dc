/*
 * Asks CalllogRequestHelper.fetchCloudCallLogCount for a value for the account and the device
 * given in the Intent, and reports that value to the task's ResultReceiver.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

public class CallLogIdTask extends BaseCalllogTask {

    public CallLogIdTask(String name, Context context, Intent intent,
            ResultReceiver resultReceiver, String accountToken) {
        super(name, context, intent, resultReceiver, accountToken);
    }

    @Override
    protected void doRun() {
        CalllogRequestHelper requestHelper = new CalllogRequestHelper();
        // The device ID defaults to -1 when the extra is missing and is passed on unchanged.
        long deviceId = intent.getLongExtra("com.baidu.netdisA.pim.extra.DEVUID", -1L);
        try {
            long maxId = requestHelper.fetchCloudCallLogCount(accountToken, deviceId);
            // The request still runs without a receiver; only the reply is skipped.
            if (resultReceiver == null) {
                return;
            }

            // -1 is the failure value and is reported as code 2 with an empty bundle; any other
            // value goes out as code 1 under the RESULT key. IO and remote errors go to the
            // helper's error senders.
            if (-1L != maxId) {
                Bundle result = new Bundle();
                result.putLong("com.baidu.netdisA.RESULT", maxId);
                resultReceiver.send(1, result);
            } else {
                resultReceiver.send(2, Bundle.EMPTY);
            }
        } catch (IOException e) {
            e.getMessage();
            CalllogRequestHelper.sendNetworkError(resultReceiver);
        } catch (RemoteException e) {
            e.getMessage();
            CalllogRequestHelper.sendErrorResult(e, resultReceiver);
        }
    }
}
