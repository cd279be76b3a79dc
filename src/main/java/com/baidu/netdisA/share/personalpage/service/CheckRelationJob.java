package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 个人主页: 关注状态
 */
public class CheckRelationJob extends BasePersonalPageJob {

    private final String targetUk;

    public CheckRelationJob(ServiceParams params, String targetUk) {
        super("CheckRelationJob", params);
        this.targetUk = targetUk;
    }

    /**
     * On success the relation value from the pair's second element goes under the RESULT key with
     * code 1. Otherwise code 2 is sent with no data.
     */
    @Override
    protected void performRequest() throws RemoteException, IOException {
        Pair<Boolean, Integer> result = api.checkRelation(bduss, uid, targetUk);
        if (receiver != null) {
            if (result.first) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.RESULT", result.second);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

}
