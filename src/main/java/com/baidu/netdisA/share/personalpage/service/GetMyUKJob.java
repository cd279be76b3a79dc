/*
 * Fetches the personal-page uk of the session account and returns it as a string under the RESULT
 * key with code 1, or sends code 2 when the reply is null. This job does not store the value
 * anywhere.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 获取我的个人主页uk
 */
public class GetMyUKJob extends BasePersonalPageJob {

    public GetMyUKJob(ServiceParams params) {
        super("GetMyUKJob", params);
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        String result = api.fetchMyUk(bduss, uid);
        if (receiver != null) {
            if (result != null) {
                Bundle bundle = new Bundle();
                bundle.putString("com.baidu.netdisA.RESULT", result);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

}
