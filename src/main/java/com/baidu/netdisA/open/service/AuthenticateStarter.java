/*
 * Builds and sends the intent that asks the app's background service to authenticate a third-party
 * app. createIntent sets the service class and type and adds only the non-null credential and
 * receiver extras. startAuthenticate checks the network first, then starts the service with the
 * ACTION_AUTHENTICATE action that AuthenticateHandler accepts.
 */
package com.baidu.netdisA.open.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.open.model.AppInfo;

import java.util.ArrayList;

public class AuthenticateStarter extends ServiceHelper {

    protected static Intent createIntent(final Context context, String accessToken, String uid, ResultReceiver receiver) {
        // The target class comes from BaseApplication.getServiceClass rather than a fixed class.
        Intent service = new Intent(context, BaseApplication.getServiceClass()).putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 14);

        // Null values are left out rather than stored, so the receiving side sees a missing extra
        // instead of a null one.
        if (accessToken != null) {
            service.putExtra("com.baidu.netdisA.extra.BDUSS", accessToken);
        }

        if (uid != null) {
            service.putExtra("com.baidu.netdisA.extra.UID", uid);
        }

        if (receiver != null) {
            service.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", receiver);
        }
        return service;
    }

    /**
     * 发起对第三方应用的认证
     */
    public static void startAuthenticate(final Context context, ResultReceiver receiver, AppInfo parcelable,
           String action, ArrayList<Integer> categories) {

        // If checkNetwork returns false, no intent is sent.
        if (!ServiceHelper.checkNetwork(context, receiver)) {
            return;
        }

        // Token and uid are passed as null, so the intent carries neither extra; the app info,
        // requested action and categories travel as extras.
        Intent service = createIntent(context, null, null, receiver).setAction("com.baidu.netdisA.open.ACTION_AUTHENTICATE")
                .putExtra("com.baidu.netdisA.open.extra.OPEN_APP", parcelable)
                .putExtra("com.baidu.netdisA.open.extra.ACTION", action)
                .putIntegerArrayListExtra("com.baidu.netdisA.open.extra.CATEGORIES", categories);

        context.startService(service);
    }
}
