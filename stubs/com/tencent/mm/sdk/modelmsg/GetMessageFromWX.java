// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It talks to the WeChat
// app only if one is installed (none is here), so nothing is sent.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class GetMessageFromWX {
    public static class Req extends BaseReq {
        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 3;
        }
    }

    public static class Resp extends BaseResp {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 3;
        }
    }
}
