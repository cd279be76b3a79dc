// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It talks to the WeChat
// app only if one is installed (none is here), so nothing is sent.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_baseresp_transaction", transaction);
    }
}
