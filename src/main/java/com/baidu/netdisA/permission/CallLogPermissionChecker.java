package com.baidu.netdisA.permission;

import android.content.Context;

/**
 * Checks on a background thread whether the call log can be read.
 */
public class CallLogPermissionChecker {

    final Context context;
    final IPermissionCheckListener listener;

    public CallLogPermissionChecker(Context context, IPermissionCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call starts a new thread, so the listener is called on that thread, not the caller's.
     */
    public void startCheck() {
        new Thread(new CallLogCheckTask(this)).start();
    }
}
