/*
 * Fetches a CloudContactCountBeanWrapper through CalllogRequestHelper.fetchCloudContactCount for
 * the account and the device ID in the Intent, and sends it to the task's ResultReceiver as a
 * Parcelable.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.backup.pim.network.model.CloudContactCountBeanWrapper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

public class CloudContactCountTask extends BaseCalllogTask {

    public CloudContactCountTask(String name, Context context, Intent intent,
            ResultReceiver resultReceiver, String accountToken) {
        super(name, context, intent, resultReceiver, accountToken);
    }

    @Override
    protected void doRun() {
        CalllogRequestHelper requestHelper = new CalllogRequestHelper();
        // A missing device ID extra is passed on as -1.
        long deviceId = intent.getLongExtra("com.baidu.netdisA.pim.extra.DEVUID", -1L);
        try {
            CloudContactCountBeanWrapper wrapper =
                    requestHelper.fetchCloudContactCount(accountToken, deviceId);
            // The fetch happens even with no receiver; its result is then discarded.
            if (resultReceiver == null) {
                return;
            }

            // A null wrapper is reported as code 2 with an empty bundle and a non-null one as code
            // 1. An IOException becomes the helper's network-error reply, and a RemoteException
            // becomes its error-result reply.
            if (wrapper != null) {
                Bundle result = new Bundle();
                result.putParcelable("com.baidu.netdisA.RESULT", wrapper);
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
