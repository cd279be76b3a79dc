/*
 * Carries a result receiver, account credentials and an application context for one service
 * request. The two-argument constructor snapshots the current account's uid and bduss at
 * construction; the four-argument one takes them explicitly, uid before bduss.
 */
package com.baidu.netdisA.base.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;

public class ServiceParams {

    public final ResultReceiver receiver;
    public final String uid;
    public final String bduss;
    private final Context appContext;

    public ServiceParams(Context context, ResultReceiver resultReceiver) {
        // A null context falls back to the application context.
        appContext = (context == null) ? BaseApplication.getAppContext() : context.getApplicationContext();
        receiver = resultReceiver;
        uid = AccountUtils.getInstance().getUid();
        bduss = AccountUtils.getInstance().getBduss();
    }

    public ServiceParams(Context context, ResultReceiver resultReceiver, String uid, String bduss) {
        appContext = (context == null) ? BaseApplication.getAppContext() : context.getApplicationContext();
        receiver = resultReceiver;
        this.uid = uid;
        this.bduss = bduss;
    }

    public Context getContext() {
        return appContext;
    }
}
