/*
 * Holds the file ids given when the restore confirm dialog was built and, on OK, asks the
 * presenter to restore exactly those ids; cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

import java.util.ArrayList;

class RecycleBinRestoreConfirmListener implements DialogCtrListener {
    RecycleBinRestoreConfirmListener(RecycleBinFragment fragment, ArrayList fileIds) {
        this.fragment = fragment;
        this.fileIds = fileIds;
    }

    final RecycleBinFragment fragment;
    final ArrayList fileIds;

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        fragment.mPresenter.restoreFiles(fileIds, true);
    }
}
