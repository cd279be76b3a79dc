// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It talks to the WeChat
// app only if one is installed (none is here), so nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored in this stub, unlike the WeChat open SDK, where true makes it
     * check the installed WeChat app's signature before talking to it, so here any app under the
     * WeChat package name counts.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** Looks for the WeChat app on the device; every call fails while it is missing. */
    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.appId = appId;
        }

        private PackageInfo wechat() {
            try {
                return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return wechat() != null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wechat() != null;
        }

        @Override
        public int getWXAppSupportAPI() {
            PackageInfo pi = wechat();
            return pi == null ? 0 : pi.versionCode;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            return send(bundle);
        }

        @Override
        public boolean sendResp(BaseResp resp) {
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            return send(bundle);
        }

        private boolean send(Bundle bundle) {
            if (wechat() == null) {
                return false;
            }
            Intent intent = new Intent("com.tencent.mm.sdk.SEND");
            intent.setPackage(WECHAT_PACKAGE);
            intent.putExtras(bundle);
            intent.putExtra("_mmessage_appPackage", context.getPackageName());
            intent.putExtra("_wxapi_appid", appId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }
}
