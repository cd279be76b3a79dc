/*
 * Gets a count from CalllogRequestHelper.fetchLocalCallLogCount for the account and the device ID
 * in the Intent, and sends it to the task's ResultReceiver as a long under the RESULT key with
 * code 1.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

public class DeviceCountTask extends BaseCalllogTask {

    public DeviceCountTask(String name, Context context, Intent intent,
            ResultReceiver resultReceiver, String accountToken) {
        super(name, context, intent, resultReceiver, accountToken);
    }

    @Override
    protected void doRun() {
        CalllogRequestHelper requestHelper = new CalllogRequestHelper();
        long deviceId = intent.getLongExtra("com.baidu.netdisA.pim.extra.DEVUID", -1L);
        try {
            long count = requestHelper.fetchLocalCallLogCount(accountToken, deviceId);
            // Unlike CallLogIdTask, any value here counts as success, including -1. A null
            // receiver only skips the reply, and failures go through the helper's network-error
            // and error-result senders.
            if (resultReceiver == null) {
                return;
            }
            
            Bundle result = new Bundle();
            result.putLong("com.baidu.netdisA.RESULT", count);
            resultReceiver.send(1, result);
        } catch (IOException e) {
            e.getMessage();
            CalllogRequestHelper.sendNetworkError(resultReceiver);
        } catch (RemoteException e) {
            e.getMessage();
            CalllogRequestHelper.sendErrorResult(e, resultReceiver);
        }
    }
}
