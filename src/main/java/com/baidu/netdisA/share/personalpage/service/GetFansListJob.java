/*
 * Fetches a page of the fans of user targetUk, caches it under that user and returns it to the
 * receiver under the RESULT key. The page size is capped before the request. The first page
 * replaces the cached fans, while later pages add to them. Code 1 is sent only when the fetch
 * returned a list and any cache write that was made succeeded.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.personalpage.io.model.FansInfo;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 粉丝列表
 */
public class GetFansListJob extends BasePersonalPageJob {

    private final String targetUk;
    private int start = 0;
    private int pageSize = 25;

    public GetFansListJob(ServiceParams params, String targetUk, int start, int pageSize) {
        super("GetFansListJob", params);
        this.targetUk = targetUk;
        this.start = start;
        this.pageSize = pageSize;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        // A size outside 1 to 15 becomes 15; for example, 25 or 0 turns into 15, while 10 stays
        // 10. The field itself is changed.
        if (pageSize > 15 || pageSize <= 0) {
            pageSize = 15;
        }
        ArrayList<FansInfo> result = (ArrayList<FansInfo>) api.fetchFans(bduss, uid, targetUk, start, pageSize);
        boolean saveStatus = true;
        // An empty but non-null list skips the write and still yields code 1 with that empty list,
        // while a null list yields code 2.
        if (CollectionUtils.isNotEmpty(result)) {
            PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
            if (start == 0) {
                saveStatus = writer.replaceFans(context.getApplicationContext(), result, targetUk);
            } else {
                saveStatus = writer.saveFans(context.getApplicationContext(), result, targetUk);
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
