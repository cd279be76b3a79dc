/*
 * Runs syncMessages for one contact's user key and user info, with no intent or receiver and the
 * final flag false, after the base class's doRun.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.Context;

class ListPeopleUnReadMsgJob extends CloudP2PSyncJob {
    private long userKey;
    private String userInfo;

    public ListPeopleUnReadMsgJob(Context context, long userKey, String userId,
                                  String accessToken, String userInfo) {
        super("ListPeopleUnReadMsgJob", context, null, null, userId, accessToken);
        this.userKey = userKey;
        this.userInfo = userInfo;
    }

    @Override
    protected void doRun() {
        super.doRun();
        syncMessages(userId, accessToken, userKey, userInfo, false);
    }
}
