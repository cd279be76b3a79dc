package com.baidu.netdisA.ui.localfile.selectpath;

import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * Confirms picking a folder that the check asked about: OK selects it as the backup path, cancel
 * leaves the screen as it is.
 */
class BackupPathConfirmListener implements DialogCtrListener {

    final BackupPathPickActivity activity;

    private final FileItem item;

    BackupPathConfirmListener(BackupPathPickActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        activity.selectPath(item);
    }
}
