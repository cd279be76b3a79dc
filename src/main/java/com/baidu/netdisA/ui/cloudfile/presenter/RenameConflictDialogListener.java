/*
 * Handles the buttons of the extension-change confirmation raised by RenameClickListener, reaching
 * the shared CreateFolderHelper through that listener. OK checks the network, switches the dialog
 * to loading and sends the same createFile request as the direct rename path. Cancel closes both
 * the confirmation dialog and the helper's loading dialog.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.DialogHelper;

/**
 * 重命名冲突对话框选择
 * 
 */
class RenameConflictDialogListener implements DialogCtrListener {
    final RenameClickListener renameListener;
    final DialogHelper dialog;
    final String newName;

    RenameConflictDialogListener(RenameClickListener renameListener, DialogHelper dialog, String newName) {
        this.renameListener = renameListener;
        this.dialog = dialog;
        this.newName = newName;
    }

    @Override
    public void onOkBtnClick() {
        NetworkStateChecker checker = new NetworkStateChecker(renameListener.helper.activity);
        // If the network check fails nothing is sent and the dialog stays as it is.
        if (checker.checkNetworkWithTips()) {
            dialog.switchToLoading();
            CloudFileOperator.createFile(renameListener.helper.activity.getApplicationContext(), renameListener.helper.renameReceiver,
                    renameListener.helper.parentPath, newName, renameListener.parentPath, 2, "fail");
        }
    }

    @Override
    public void onCancelBtnClick() {
        // Each dialog is nulled after dismissal, so a repeated cancel or an already closed dialog
        // does nothing.
        if (renameListener.helper.renameDialog != null) {
            renameListener.helper.renameDialog.dismiss();
            renameListener.helper.renameDialog = null;
        }

        if (renameListener.helper.loadingDialog != null) {
            renameListener.helper.loadingDialog.dismiss();
            renameListener.helper.loadingDialog = null;
        }
    }
}
