/*
 * Closes the create-folder dialog held by a CreateFolderHelper when the cancel view is clicked.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.view.View;

/**
 * 取消新建文件对话框的点击事件。
 * 
 */
class CreateFolderCancelListener implements View.OnClickListener {
    final CreateFolderHelper helper;

    /**
     * 构造函数。
     * 
     * @param helper
     *            主体
     */
    CreateFolderCancelListener(CreateFolderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        if (helper.loadingDialog != null) {
            helper.loadingDialog.dismiss();
            // Clearing the field records that no dialog is open, so a second click finds null and
            // does nothing.
            helper.loadingDialog = null;
        }
    }
}
