/*
 * Asks the server about transfer tasks for one file, named by filename, in album albumId owned by
 * targetUk. The boolean reply becomes receiver code 1 when true or code 2 when false, each with an
 * empty bundle. Because allowsGuest is not overridden, the base class stops the job silently when
 * no account is logged in.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 查询转存状态
 */
public class AlbumTransferTaskCounterJob extends BasePersonalPageJob {

    private final String targetUk;
    private final String albumId;
    private final String filename;

    public AlbumTransferTaskCounterJob(ServiceParams params, String targetUk, String id, String filename) {
        super("AlbumTransferTaskCounterJob", params);
        this.targetUk = targetUk;
        this.albumId = id;
        this.filename = filename;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        boolean result = api.countAlbumTransferTasks(bduss, uid, targetUk, albumId,
                filename);
        if (receiver != null) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

}
