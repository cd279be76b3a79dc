// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface SapiCallback {
    void onSuccess(SapiResult result);

    void onFailure(SapiResult result);

    void onStart();

    void onFinish();
}
