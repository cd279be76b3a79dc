/*
 * Fetches a page of the users that targetUk follows, caches it under targetUk and returns it to
 * the receiver under the RESULT key. The page size is capped first. A start of 0 replaces the
 * cached follow list, while other offsets add to it. Code 1 requires a non-null list and a
 * successful write whenever one was made.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.personalpage.io.model.FollowInfo;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 关注列表
 */
public class GetFollowListJob extends BasePersonalPageJob {

    private final String targetUk;
    private int start = 0;
    private int pageSize = 25;

    public GetFollowListJob(ServiceParams params, String targetUk, int start, int pageSize) {
        super("GetFollowListJob", params);
        this.targetUk = targetUk;
        this.start = start;
        this.pageSize = pageSize;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        // A size above 15, or one that is not positive, is forced to 15; for example, 25 and -1
        // both become 15, while 12 is kept. The change stays in the field.
        if (pageSize > 15 || pageSize <= 0) {
            pageSize = 15;
        }
        ArrayList<FollowInfo> result = (ArrayList<FollowInfo>) api.fetchFollows(bduss, uid, targetUk, start, pageSize);
        boolean saveStatus = true;
        // A null list skips the write and leads to code 2, while an empty list also skips it but
        // still gives code 1.
        if (CollectionUtils.isNotEmpty(result)) {
            PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
            if (start == 0) {
                saveStatus = writer.replaceFollows(context.getApplicationContext(), result, targetUk);
            } else {
                saveStatus = writer.saveFollowsOf(context.getApplicationContext(), result, targetUk);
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

}
