/*
 * Fetches a page of hot users of one userType, caches it with that type and returns it to the
 * receiver under the RESULT key. Like the fans and follow jobs, it caps the page size, replaces
 * the cache when start is 0 and appends otherwise. It reports code 1 only for a non-null list
 * whose write, if one was made, succeeded.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.personalpage.io.model.HotUserInfo;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 热门用户
 */
public class GetHotUserListJob extends BasePersonalPageJob {

    private final int userType;
    private int start = 0;
    private int pageSize = 25;

    public GetHotUserListJob(ServiceParams params, int start, int pageSize, int userType) {
        super("GetHotUserListJob", params);
        this.start = start;
        this.pageSize = pageSize;
        this.userType = userType;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        // Out-of-range sizes fall back to 15; for example, 0 or 40 becomes 15, while 8 stays 8.
        if (pageSize > 15 || pageSize <= 0) {
            pageSize = 15;
        }
        ArrayList<HotUserInfo> result = (ArrayList<HotUserInfo>) api.fetchHotUsers(bduss, uid, start, pageSize, userType);
        boolean saveStatus = true;
        // An empty but non-null list is returned with code 1 without touching the cache; a null
        // list yields code 2.
        if (CollectionUtils.isNotEmpty(result)) {
            PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
            if (start == 0) {
                saveStatus = writer.replaceHotUsers(context.getApplicationContext(), result, userType);
            } else {
                saveStatus = writer.saveHotUsers(context.getApplicationContext(), result, userType);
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
