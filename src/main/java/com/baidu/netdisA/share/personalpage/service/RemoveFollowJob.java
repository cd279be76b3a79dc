/*
 * Removes the follow identified by uTk through the shared api wrapper and reports the outcome to
 * receiver, when one is set.
 */
package com.baidu.netdisA.share.personalpage.service;

import com.baidu.netdisA.kernel.net.exception.RemoteException;
import java.io.IOException;
import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;

public class RemoveFollowJob extends BasePersonalPageJob {
    private final String uTk;
    public RemoveFollowJob(ServiceParams params, String uTk) {
        super("RemoveFollowJob", params);
        this.uTk = uTk;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        boolean succ = api.removeFollow(bduss, uid, uTk);
        // Without a receiver the outcome is dropped; code 2 also covers a listed exception
        // swallowed by removeFollow.
        if (receiver != null) {
            if (succ) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}
