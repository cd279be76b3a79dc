/*
 * Answers the confirm dialog for one chosen FileItem. OK passes that item to the activity's
 * selectPath. Cancel drops the container fragment's current item, then refreshes the selection
 * state and button.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * 选择目录后的确认对话框响应
 */
class FileSelectDialogListener implements DialogCtrListener {
    final BackupPathPickActivity activity;
    /**
     * The item captured when the dialog was built. Only the OK path reads it.
     */
    final FileItem item;

    FileSelectDialogListener(BackupPathPickActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * 取消
     */
    @Override
    public void onCancelBtnClick() {
        // Cancel clears the container fragment's current item before asking the activity to
        // refresh.
        activity.mContainerFragment.clearCurrentItem();
        activity.setSelectAndRighButtonEnabled();
    }

    /**
     * 确定
     */
    @Override
    public void onOkBtnClick() {
        activity.selectPath(item);
    }
}
