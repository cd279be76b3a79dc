package com.baidu.netdisA.permission;

import android.content.Context;

/**
 * Checks on a background thread whether contacts can be read and written.
 */
public class ContactPermissionChecker {

    final Context context;
    final IPermissionCheckListener listener;

    public ContactPermissionChecker(Context context, IPermissionCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call starts its own thread, and the listener receives the read and write results there.
     */
    public void startCheck() {
        new Thread(new ContactPermissionCheckTask(this)).start();
    }
}
