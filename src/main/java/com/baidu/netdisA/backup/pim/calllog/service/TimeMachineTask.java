/*
 * Fetches the time-machine entries for a date and device from CalllogRequestHelper and stores them
 * under a content provider URI built from the task's account token. It then tells the task's
 * ResultReceiver whether the store worked. Each entry becomes one insert operation, and all of
 * them go to applyOperations together.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.backup.pim.network.model.TimeMachineBeanWrapper;
import com.baidu.netdisA.backup.pim.provider.TimeMachineUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

class TimeMachineTask extends BaseCalllogTask {

    public TimeMachineTask(String name, Context context, Intent intent,
            ResultReceiver resultReceiver, String accountToken) {
        super(name, context, intent, resultReceiver, accountToken);
    }

    @Override
    protected void doRun() {
        CalllogRequestHelper requestHelper = new CalllogRequestHelper();

        try {
            // Both the date string and the device ID come from the Intent; the device ID falls
            // back to -1 when the extra is missing.
            String commitDate = intent.getStringExtra("com.baidu.netdisA.pim.extra.DATE");
            long deviceId = intent.getLongExtra("com.baidu.netdisA.pim.extra.DEVUID", -1L);
            ArrayList<TimeMachineBeanWrapper> beans =
                    requestHelper.fetchTimeMachineList(accountToken, commitDate, deviceId);

            boolean result = true;
            // An empty list skips the write and leaves result true, so it is still reported as
            // success.
            if (beans.size() != 0) {
                ArrayList<ContentProviderOperation> operationList =
                        new ArrayList<ContentProviderOperation>();
                for (TimeMachineBeanWrapper item : beans) {
                    // Each insert copies backup_id, contact_num, group_num and date from the entry
                    // into one row under the account's URI.
                    ContentProviderOperation operation = ContentProviderOperation
                            .newInsert(TimeMachineUris.buildUriForBduss(accountToken))
                            .withValue("backup_id", item.backupId)
                            .withValue("contact_num", item.contactNum)
                            .withValue("group_num", item.groupNum)
                            .withValue("date", item.date).build();

                    operationList.add(operation);
                }
                result = applyOperations(context, operationList);
            }

            if (resultReceiver == null) {
                return;
            }

            // Success replies with code 1 and a new empty Bundle, and failure replies with code 2
            // and Bundle.EMPTY. A null receiver only skips the reply, and IO or remote errors go
            // to the helper's error senders.
            if (result) {
                resultReceiver.send(1, new Bundle());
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
