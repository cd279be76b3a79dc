package com.baidu.netdisA.module.toolbox;

import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * Confirm in the uninstall dialog of StrengthenAppDetails hands the shown package to the system
 * uninstaller; cancel only closes the dialog.
 */
class UninstallDialogListener implements DialogCtrListener {
    UninstallDialogListener(StrengthenAppDetails a) {
        activity = a;
    }

    final StrengthenAppDetails activity;

    @Override
    public void onOkBtnClick() {
        AppUtils.uninstallPackage(activity, activity.mPackageName);
    }

    @Override
    public void onCancelBtnClick() {
    }
}
