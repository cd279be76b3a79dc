/*
 * Fetches a page of the session account's feed of updates, drops entries that have no files,
 * caches the rest and returns the filtered list. A first-page load replaces the cached feeds,
 * while later pages are appended to them. The receiver gets code 1 only when the fetch returned a
 * list and any cache write that was made succeeded.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.personalpage.io.model.Feed;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 动态
 */
public class GetDynamicFeedListJob extends BasePersonalPageJob {

    private int start = 0;
    private int pageSize = 25;
    /**
     * This stays 0 when the three-argument constructor is used; a non-zero value turns even a
     * start of 0 into an append instead of a replace.
     */
    private long lastTime = 0;

    public GetDynamicFeedListJob(ServiceParams params, int start, int pageSize) {
        super("GetDynamicFeedListJob", params);
        this.start = start;
        this.pageSize = pageSize;
    }

    public GetDynamicFeedListJob(ServiceParams params, int start, int pageSize, long lastTime) {
        super("GetDynamicFeedListJob", params);
        this.start = start;
        this.pageSize = pageSize;
        this.lastTime = lastTime;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        ArrayList<Feed> result = (ArrayList) api.fetchDynamicFeeds(bduss, uid, start,
                pageSize, lastTime);
        boolean saveStatus = true;
        if (CollectionUtils.isNotEmpty(result)) {
            // Entries whose fileCount is zero or negative are removed in place through the
            // iterator, so the receiver sees the filtered list; for example, counts 3, 0, 2 leave
            // two feeds.
            for (Iterator<Feed> iter = result.iterator(); iter.hasNext(); ) {
                Feed feed = iter.next();
                if (feed.fileCount <= 0) {
                    iter.remove();
                }
            }
            // If filtering empties the list, nothing is written and the receiver still gets code 1
            // with the empty list.
            if (CollectionUtils.isNotEmpty(result)) {
                PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
                if (start == 0 && lastTime == 0) {
                    saveStatus = writer.replaceFollowFeeds(context.getApplicationContext(), result);
                } else {
                    saveStatus = writer.saveFollowFeeds(context.getApplicationContext(), result);
                }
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
