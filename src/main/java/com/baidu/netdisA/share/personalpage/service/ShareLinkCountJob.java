/*
 * Passes dlink and title to countShareLinks and reports success or failure to receiver, if any, as
 * result code 1 or 2 with an empty bundle.
 */
package com.baidu.netdisA.share.personalpage.service;

import com.baidu.netdisA.kernel.net.exception.RemoteException;
import java.io.IOException;
import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;

public class ShareLinkCountJob extends BasePersonalPageJob {
    private final String dlink;
    private final String title;
    public ShareLinkCountJob(ServiceParams params, String dlink, String title) {
        super("ShareLinkCountJob", params);
        this.dlink = dlink;
        this.title = title;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        // RemoteException and IOException from the call leave performRequest before any result
        // code is sent.
        boolean succ = api.countShareLinks(bduss, uid, dlink, title);
        if (receiver != null) {
            if (succ) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}
