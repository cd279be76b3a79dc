// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It talks to the WeChat
// app only if one is installed (none is here), so nothing is sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean sendResp(BaseResp resp);
}
