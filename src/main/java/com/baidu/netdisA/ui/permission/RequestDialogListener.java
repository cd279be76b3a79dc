/*
 * OK on the explanatory dialog starts the runtime permission request for the activity's stored
 * permissions, and cancel does nothing.
 */
package com.baidu.netdisA.ui.permission;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class RequestDialogListener implements DialogCtrListener {
    final PermissionDialogActivity activity;

    RequestDialogListener(PermissionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {

    }

    @Override
    public void onOkBtnClick() {
        activity.mPermissionHelper.requestPermissionsByApi(activity, activity.mRequestPermissions);
    }
}
