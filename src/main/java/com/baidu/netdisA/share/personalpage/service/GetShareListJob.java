/*
 * Fetches a page of the files that targetUk has shared in one category, caches them under that
 * user and returns them to the receiver under the RESULT key. The first page replaces the cached
 * shares, and later pages are appended. Code 1 requires a non-null list and a successful write
 * whenever one was made. Unlike most jobs here, guests may run it.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.personalpage.io.model.Feed;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

import java.io.IOException;
import java.util.ArrayList;

public class GetShareListJob extends BasePersonalPageJob {

    private final String targetUk;
    private final int category;
    private int start = 0;
    private int pageSize = 25;

    public GetShareListJob(ServiceParams params, String targetUk, int category, int start,
                           int pageSize) {
        super("GetShareListJob", params);
        this.targetUk = targetUk;
        this.category = category;
        this.start = start;
        this.pageSize = pageSize;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        // The third argument is always the constant 1, category is passed through unchanged, and
        // the caller's pageSize is not clamped.
        ArrayList<Feed> result = (ArrayList) api.fetchShares(bduss, uid, 1, targetUk, category,
                start, pageSize);
        boolean saveStatus = true;
        if (CollectionUtils.isNotEmpty(result)) {
            PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
            if (start == 0) {
                saveStatus = writer.replaceFeeds(context.getApplicationContext(), result, targetUk);
            } else {
                // The writer's append method takes targetUk before the list, the reverse of the
                // replace call above.
                saveStatus = writer.saveFeeds(context.getApplicationContext(), targetUk, result);
            }
        }
        if (receiver != null) {
            if (result != null && saveStatus) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisA.RESULT", result);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    @Override
    protected boolean allowsGuest() {
        return true;
    }
}
