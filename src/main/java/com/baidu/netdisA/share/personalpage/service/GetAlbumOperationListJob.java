/*
 * Fetches one page of the operation list for an album owned by targetUk. The AlbumOperationList
 * goes to the receiver under the RESULT key with code 1, or code 2 is sent with an empty bundle
 * when the reply is null.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationList;

import java.io.IOException;

public class GetAlbumOperationListJob extends BasePersonalPageJob {

    private final String targetUk;
    private final String albumId;
    private int start = 0;
    /**
     * The constructor fixes this at 25, so callers choose only the start offset and every request
     * asks for 25 entries.
     */
    private final int pageSize;

    public GetAlbumOperationListJob(ServiceParams params, String targetUk, String albumId, int start) {
        super("GetAlbumOperationListJob", params);
        this.targetUk = targetUk;
        this.albumId = albumId;
        this.start = start;
        this.pageSize = 25;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        AlbumOperationList result = api.fetchAlbumOperations(bduss, uid, targetUk, albumId, start,
                pageSize);
        if (receiver != null) {
            if (result != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisA.RESULT", result);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

}
