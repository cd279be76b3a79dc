/*
 * Fetches the categories of hot users and, when the list is non-empty, replaces the cached
 * categories with it. The list then goes to the receiver under the RESULT key. Code 1 requires a
 * non-null list and, if a write happened, a successful one; otherwise code 2 is sent. An empty
 * list is returned with code 1 and leaves the cache untouched.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.personalpage.io.model.HotUserType;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 热门用户种类
 */
public class GetHotUserTypeJob extends BasePersonalPageJob {

    public GetHotUserTypeJob(ServiceParams params) {
        super("GetHotUserTypeJob", params);
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        ArrayList<HotUserType> result = api.fetchHotUserTypes(bduss, uid);
        boolean saveStatus = true;
        if (result != null && result.size() > 0) {
            PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
            saveStatus = writer.replaceHotUserCategories(context.getApplicationContext(), result);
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
