/*
 * Handles the outcome of the background permission check that startAutoBackup launches. When the
 * reported combination counts as a failure, it broadcasts the permission notify action with notify
 * type 4. Which combination counts depends on whether the app is the default SMS app.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.permission.IPermissionCheckListener;
import com.baidu.netdisA.permission.IPermissionCheckListener.ResultCheckPermission;
import com.baidu.netdisA.permission.SmsPermissionChecker;

class PermissionResultListener implements IPermissionCheckListener {

    final SmsTaskManger manager;

    PermissionResultListener(SmsTaskManger manager) {
        this.manager = manager;
    }

    @Override
    public void onPermissionCheckResult(
            ResultCheckPermission logPermissionResult,
            ResultCheckPermission mmsPermissionResult) {

        // As the default SMS app, it notifies when the MMS result is DECLINED, or when MMS is
        // GRANTED but the log result is DECLINED. Any other combination sends nothing.
        if (SmsPermissionChecker.isDefaultSmsApp()) {
            if (mmsPermissionResult == ResultCheckPermission.DECLINED ||
                    (mmsPermissionResult == ResultCheckPermission.GRANTED
                            && logPermissionResult == ResultCheckPermission.DECLINED)) {
                BaseApplication.getAppContext().sendBroadcast(new Intent()
                        .setAction("com.baidu.netdisA.permission.action.NOTIFY")
                        .putExtra("key_notify_type", 4));
            }
        } else {
            // Otherwise only the log result matters, and any value other than GRANTED triggers the
            // notification.
            if (logPermissionResult != ResultCheckPermission.GRANTED) {
                // phone权限被拒绝或者取消
                BaseApplication.getAppContext().sendBroadcast(new Intent()
                        .setAction("com.baidu.netdisA.permission.action.NOTIFY")
                        .putExtra("key_notify_type", 4));
            }
        }

    }
}
