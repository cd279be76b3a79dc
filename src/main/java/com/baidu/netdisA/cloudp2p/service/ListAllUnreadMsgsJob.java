package com.baidu.netdisA.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.PollingQueryDiffResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 轮询未读消息: asks the server which lists changed since the stored times (mbox/query/diff) and
 * syncs only those: the one-to-one messages, the group list, and the messages of the groups the
 * diff names. The launcher puts the polling-service flag under EXTRA_VALUE and the caller's tag
 * ("push", "pulldownrefresh", "polling@#level@#delay") under EXTRA_STATISTICS_PARAMS.
 * Code 1 carries the number of new messages under EXTRA_UNREAD_MSG_COUNT, which the polling
 * helper uses to reset its back-off; code 2 means the diff could not be read.
 */
class ListAllUnreadMsgsJob extends CloudP2PSyncJob {

    public ListAllUnreadMsgsJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("ListAllUnreadMsgsJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        final boolean pollService = intent.getBooleanExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VALUE", false);
        final String token = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATISTICS_PARAMS");
        final PollingQueryDiffResponse diff;
        try {
            // Only ban codes come through as an exception; other failures give null.
            diff = pollDiff(userId);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        }
        if (diff == null) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        int count = 0;
        // Nonzero flags mark the lists that changed since the times sent with the diff.
        if (diff.mSingleMsgRead != 0) {
            count += syncMessages(userId, accessToken, -1L, token, false);
        }
        if (diff.mGroupListRead != 0) {
            // Same path as ACTION_LIST_GROUPS without a receiver.
            new ListGroupsJob(context, new Intent(), null, userId, accessToken).doRun();
        }
        if (diff.mGroupMsgRead != null && diff.mGroupMsgRead.length > 0) {
            try {
                count += syncGroupMessages(userId, accessToken, diff.mGroupMsgRead, token, pollService);
            } catch (IOException e) {
                ServiceHelper.sendNetworkError(receiver);
                return;
            }
        }
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.baidu.netdisA.cloundp2p.extra.EXTRA_UNREAD_MSG_COUNT", count);
            receiver.send(1, bundle);
        }
    }
}
