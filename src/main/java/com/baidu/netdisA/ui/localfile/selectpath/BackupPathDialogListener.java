/*
 * Sends the dialog's buttons to the BackupPathPickActivity it was built with. Cancel calls
 * cancelSelect, and OK calls setSelectAndRighButtonEnabled.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * 备份目录选择对话框的按钮响应
 */
class BackupPathDialogListener implements DialogCtrListener {
    /**
     * The host activity. It is fixed at construction and is the target of both button callbacks.
     */
    final BackupPathPickActivity activity;

    BackupPathDialogListener(BackupPathPickActivity activity) {
        this.activity = activity;
    }

    /**
     * 取消选择
     */
    @Override
    public void onCancelBtnClick() {
        activity.cancelSelect();
    }

    /**
     * 更新选择状态及右上角按钮
     */
    @Override
    public void onOkBtnClick() {
        activity.setSelectAndRighButtonEnabled();
    }

}
