/*
 * Receives contact read and write permission results for the settings activity and asks its update
 * handler to refresh the view when access is missing.
 */
package com.baidu.netdisA.pim.contact.ui;

import com.baidu.netdisA.permission.IPermissionCheckListener;
import com.baidu.netdisA.permission.IPermissionCheckListener.ResultCheckPermission;

class ContactPermissionListener implements IPermissionCheckListener {
    final PimSettingsActivity activity;

    ContactPermissionListener(PimSettingsActivity act){
        activity = act;
    }

    @Override
    public void onPermissionCheckResult(ResultCheckPermission read,
            ResultCheckPermission write) {
        new StringBuilder(" read permission: ").append(read)
                .append(" write permission: ").append(write);
        // && binds tighter than ||, so this fires when write is DECLINED, or when write is GRANTED
        // but read is DECLINED; for example read GRANTED with write DECLINED fires.
        if (ResultCheckPermission.DECLINED == write
                || ResultCheckPermission.GRANTED == write
                && ResultCheckPermission.DECLINED == read) {
            activity.mUpdateViewHandler.sendEmptyMessage(0);
        }
    }

}
