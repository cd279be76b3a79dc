package com.baidu.netdisA;

import android.content.Context;
import android.content.Intent;

import com.baidu.sapi2.SapiAccountManager;

/**
 * Told by the sign-in SDK that an account was shared in silently from another app; the sign-in
 * screen hears it through the SILENT_SHARE broadcast.
 */
class SilentShareListener implements SapiAccountManager.SilentShareListener {
    static final String ACTION_SILENT_SHARE = "com.baidu.intent.action.SILENT_SHARE";

    private final Context context;

    SilentShareListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSilentShareSuccess() {
        Intent intent = new Intent(ACTION_SILENT_SHARE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
