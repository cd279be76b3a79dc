/*
 * Permission-check listener for backup. It broadcasts a notify intent with type 6 when the
 * permission is now DECLINED, or has just changed from DECLINED to GRANTED. Every other status
 * pair sends nothing.
 */
package com.baidu.netdisA.backup.pim.control;

import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.permission.IPermissionCheckListener;

/**
 * 备份权限监听器
 */
class BackupPermissionListener implements IPermissionCheckListener {
    final PimSyncManager controller;

    BackupPermissionListener(PimSyncManager controller) {
        this.controller = controller;
    }

    @Override
    public void onPermissionCheckResult(ResultCheckPermission beforeStatus, ResultCheckPermission currentStatus) {
        if (currentStatus == ResultCheckPermission.DECLINED ||
                (currentStatus == ResultCheckPermission.GRANTED && beforeStatus == ResultCheckPermission.DECLINED)) {
            Intent notifyIntent = new Intent().setAction("com.baidu.netdisA.permission.action.NOTIFY").putExtra(
                    "key_notify_type", 6);
            BaseApplication.getAppContext().sendBroadcast(notifyIntent);
        }
    }
}
