/*
 * Reacts to SMS permission results for the backup screen by asking its update handler to refresh
 * when access is missing.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import com.baidu.netdisA.permission.IPermissionCheckListener;
import com.baidu.netdisA.permission.IPermissionCheckListener.ResultCheckPermission;
import com.baidu.netdisA.permission.SmsPermissionChecker;

/**
 * 短信读写权限检查结果监听器。
 */
class SmsPermissionListener implements IPermissionCheckListener {
    final SmsmmsBackupMain backupMain;

    SmsPermissionListener(SmsmmsBackupMain main){
        backupMain = main;
    }

    @Override
    public void onPermissionCheckResult(ResultCheckPermission autoBac,
            ResultCheckPermission autoRes) {
        new StringBuilder(" read permission: ").append(autoBac)
                .append(" write permission: ").append(autoRes);

        // As the default SMS app, a refresh fires when write is DECLINED, or when write is GRANTED
        // but read is DECLINED, since && binds before ||.
        if (SmsPermissionChecker.isDefaultSmsApp()) {
            if (ResultCheckPermission.DECLINED == autoRes
                    || ResultCheckPermission.GRANTED == autoRes
                    && ResultCheckPermission.DECLINED == autoBac) {
                backupMain.mUpdateViewHandler.sendEmptyMessage(0);
            }
        } else {
            // Not the default SMS app: write is ignored, and any read result other than GRANTED
            // triggers a refresh.
            if (autoBac != ResultCheckPermission.GRANTED) {
                backupMain.mUpdateViewHandler.sendEmptyMessage(0);
            }
        }


    }
}
