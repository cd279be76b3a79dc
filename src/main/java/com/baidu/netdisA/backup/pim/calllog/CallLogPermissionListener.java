/*
 * Listens for the result of the call-log permission check started by autoBackup. Whenever the
 * previous status was not GRANTED, it broadcasts a notify intent with type 5, whatever the current
 * status is.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.permission.IPermissionCheckListener;

/**
 * 通话记录权限监听器
 */
class CallLogPermissionListener implements IPermissionCheckListener {
    final CallLogBackupManager manager;

    CallLogPermissionListener(CallLogBackupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPermissionCheckResult(ResultCheckPermission beforeStatus, ResultCheckPermission currentStatus) {
        if (beforeStatus != ResultCheckPermission.GRANTED) {
            Intent notifyIntent = new Intent().setAction("com.baidu.netdisA.permission.action.NOTIFY").putExtra(
                    "key_notify_type", 5);
            BaseApplication.getAppContext().sendBroadcast(notifyIntent);
        }
    }
}
