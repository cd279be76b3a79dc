/*
 * Receives the result of a read/write permission check for the backup screen. When read access is
 * anything other than GRANTED, it posts an empty message with code 0 to the activity's
 * mUpdateViewHandler. A granted read permission posts nothing, whatever the write result.
 */
package com.baidu.netdisA.pim.calllog.ui;

import com.baidu.netdisA.permission.IPermissionCheckListener;
import com.baidu.netdisA.permission.IPermissionCheckListener.ResultCheckPermission;

/**
 * 权限检查结果回调：读权限未被允许时通知界面更新
 *
 */
class PermissionResultListener implements IPermissionCheckListener {
    final CallLogBackupActivity activity;

    PermissionResultListener(CallLogBackupActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.baidu.netdisA.permission.IPermissionCheckListener#onPermissionCheckResult(com.baidu
     * .netdisA.permission.IPermissionCheckListener.ResultCheckPermission,
     * com.baidu.netdisA.permission.IPermissionCheckListener.ResultCheckPermission)
     */
    @Override
    public void onPermissionCheckResult(ResultCheckPermission readPermission,
                                        ResultCheckPermission writePermission) {
        new StringBuilder(" read permission: ").append(readPermission).append(" write permission: ")
                .append(writePermission);

        if (readPermission != ResultCheckPermission.GRANTED) {
            activity.mUpdateViewHandler.sendEmptyMessage(0);
        }
    }
}
