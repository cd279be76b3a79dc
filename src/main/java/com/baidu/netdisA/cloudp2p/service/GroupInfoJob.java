/*
 * Fetches one group's details as provider operations and applies them. The ResultReceiver gets
 * code 1 or 2 according to whether applyOperations succeeded, while server and network errors are
 * reported through ServiceHelper instead.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

class GroupInfoJob extends CloudP2PSyncJob {

    public GroupInfoJob(Context context, Intent intent, ResultReceiver receiver,
                    String userId, String bduss) {
        super("GetGroupInfoJob", context, intent, receiver, userId, bduss);
    }

    @Override
    protected void doRun() {
        super.doRun();

        // A missing extra gives group id 0, which is sent on unchanged.
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);

        ArrayList<ContentProviderOperation> operations = null;
        try {
            operations = requestOperations(userId, accessToken, groupId);
        } catch (RemoteException e) {
            //check if it's deleted
            if (2103 == e.getErrorCode()) {
                // For error code 2103, the group is marked locally through setBanded before the
                // error result is sent.
                CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
                helper.setBanded(context.getContentResolver(), userId, groupId);
            }

            ServiceHelper.sendErrorResult(e, receiver);
            // Returning here keeps the still-null operations list from reaching applyOperations.
            return;

        } catch (IOException e) {

            ServiceHelper.sendNetworkError(receiver);
            return;
        }

        boolean result = applyOperations(context, operations);
        if (receiver != null) {
            if (result) {
                Bundle bundle = new Bundle();
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}
