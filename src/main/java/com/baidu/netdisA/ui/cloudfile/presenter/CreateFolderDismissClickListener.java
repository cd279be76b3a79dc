/*
 * Dismisses and forgets the helper's loading dialog when clicked, and does nothing if none is
 * open.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.view.View;

/**
 * 重命名取消的点击事件的监听器。
 * 
 */
class CreateFolderDismissClickListener implements View.OnClickListener {
    final CreateFolderHelper helper;

    /**
     * 构造函数
     * 
     * @param helper
     *            主体
     */
    CreateFolderDismissClickListener(CreateFolderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        if (helper.loadingDialog != null) {
            helper.loadingDialog.dismiss();
            // Nulling the field makes repeated clicks harmless.
            helper.loadingDialog = null;
        }
    }
}
