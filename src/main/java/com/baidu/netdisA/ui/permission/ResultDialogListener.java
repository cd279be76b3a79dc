/*
 * Handles the buttons of the result dialog shown after some permissions were refused. OK asks
 * again through requestPermissions. Cancel closes the whole application for type 1 requests, and
 * for other types it finishes the dialog activity with its result.
 */
package com.baidu.netdisA.ui.permission;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ResultDialogListener implements DialogCtrListener {
    final PermissionDialogActivity activity;

    ResultDialogListener(PermissionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
        if (activity.mType == 1) {
            BaseActivity.closeApplication();
        } else {
            activity.finishDialogActivity();
        }
    }

    @Override
    public void onOkBtnClick() {
        activity.mPermissionHelper.requestPermissions(activity, activity.mRequestPermissions);
    }
}
