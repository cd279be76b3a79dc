/*
 * Holds the context and listener for an SMS access probe. startCheck runs SmsPermissionCheckTask
 * on a new thread, so the listener is called on that thread and not on the caller's.
 */
package com.baidu.netdisA.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Telephony;

import com.baidu.netdisA.BaseApplication;

public class SmsPermissionChecker {
    final Context context;
    final IPermissionCheckListener listener;

    public SmsPermissionChecker(Context context, IPermissionCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static boolean isDefaultSmsApp() {
        // Below Lollipop the default SMS package is not queried, and the app is treated as the
        // default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        String defaultPkgName = Telephony.Sms.getDefaultSmsPackage(BaseApplication.getAppContext());
        String pkgName = BaseApplication.getAppContext().getPackageName();
        // Calling equals on the app's own package handles a null default package and returns
        // false.
        return pkgName.equals(defaultPkgName);
    }

    public void startCheck() {
        new Thread(new SmsPermissionCheckTask(this)).start();
    }
}
