/*
 * Fetches one page of the files in an album owned by targetUk and returns the list to the receiver
 * under the RESULT key with code 1, or sends code 2 with an empty bundle when the reply is null.
 * Nothing is written to local storage.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.personalpage.io.model.FeedFile;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 个人专辑列表
 */
public class GetAlbumFileListJob extends BasePersonalPageJob {

    private final String targetUk;
    private final String albumId;
    private int start = 0;
    /**
     * The initializer value is always replaced by the only constructor, and unlike the fans and
     * follow jobs this size is sent to the server without clamping.
     */
    private int pageSize = 25;

    public GetAlbumFileListJob(ServiceParams params, String targetUk, String albumId, int start,
                               int pageSize) {
        super("GetAlbumFileListJob", params);
        this.targetUk = targetUk;
        this.albumId = albumId;
        this.start = start;
        this.pageSize = pageSize;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        ArrayList<FeedFile> result = api.fetchAlbumFiles(bduss, uid, targetUk, albumId, start,
                pageSize);
        if (receiver != null) {
            if (result != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisA.RESULT", result);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

}
