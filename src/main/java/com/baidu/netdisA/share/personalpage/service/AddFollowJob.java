/*
 * Asks the server to make the session account follow the user identified by targetUk, then reports
 * the boolean reply to the caller's receiver as code 1 on true or code 2 on false, each with an
 * empty bundle.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 个人主页:进入个人主页关注好友
 */
public class AddFollowJob extends BasePersonalPageJob {

    private final String targetUk;

    public AddFollowJob(ServiceParams params, String targetUk) {
        super("AddFollowJob", params);
        this.targetUk = targetUk;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        boolean result = api.addFollow(bduss, uid, targetUk);
        if (receiver != null) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Returning true lets the base doRun proceed even when no account is logged in.
     */
    @Override
    protected boolean allowsGuest() {
        return true;
    }
}
