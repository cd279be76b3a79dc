/*
 * Fetches the details of one file in an album owned by targetUk and passes the AlbumFileInfo to
 * the receiver under the RESULT key with code 1. A null reply yields code 2 with an empty bundle.
 * Nothing is cached locally, and guests are refused by the base class default.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.personalpage.io.model.AlbumFileInfo;

import java.io.IOException;

/**
 * 个人专辑详情
 */
public class GetAlbumFileByIdJob extends BasePersonalPageJob {

    private final String targetUk;
    private final String fileId;
    private final String albumId;

    public GetAlbumFileByIdJob(ServiceParams params, String targetUk, String albumId, String fileId) {
        super("GetAlbumFileByIdJob", params);
        this.targetUk = targetUk;
        this.albumId = albumId;
        this.fileId = fileId;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        // fileId is passed before albumId here, the reverse of the constructor's parameter order.
        AlbumFileInfo result = api.fetchAlbumFile(bduss, uid, targetUk, fileId, albumId);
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
