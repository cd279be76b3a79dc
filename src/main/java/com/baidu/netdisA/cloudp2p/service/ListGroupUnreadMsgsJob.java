/*
 * Syncs the messages of a single group by passing its id, as a one-element array, to the inherited
 * syncGroupMessages together with the user info given at construction. An IOException is reported
 * to the receiver as a network error.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import java.io.IOException;

class ListGroupUnreadMsgsJob extends CloudP2PSyncJob {

    private String userInfo;

    public ListGroupUnreadMsgsJob(Context context, Intent intent, ResultReceiver receiver, final String userId,
                                  final String accessToken, final String userInfo) {
        super("ListGroupUnreadMsgsJob", context, intent, receiver, userId, accessToken);
        this.userInfo = userInfo;
    }

    @Override
    protected void doRun() {
        super.doRun();

        // A missing extra yields -1, which is passed on unchanged.
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", -1);
        long[] groupIds = new long[1];
        groupIds[0] = groupId;

        try {
            syncGroupMessages(userId, accessToken, groupIds, userInfo, false);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
