package com.baidu.netdisA.versionupdate.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

/**
 * Starts an update check in the service (type 6). The receiver gets 1 with the server's Version
 * under RESULT, or 2 with the error.
 */
public class VersionUpdateCenter extends ServiceHelper {
    public static final String ACTION_CHECK_VERSION = "com.baidu.netdisA.ACTION_CHECK_VERSION_UPDATE";

    public static void registerReceiver(Context context, ResultReceiver receiver) {
        context.startService(buildIntent(context, AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver)
                .setAction(ACTION_CHECK_VERSION)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 6));
    }
}
