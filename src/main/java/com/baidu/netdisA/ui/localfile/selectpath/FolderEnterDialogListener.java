/*
 * Keeps a fragment and a clicked path so that confirming the dialog enters that directory through
 * enterDir. Cancelling does nothing, so the fragment stays on the folder it already shows.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * 进入外置sdcard前的确认对话框响应
 */
class FolderEnterDialogListener implements DialogCtrListener {
    final SingleSelectionSdcardFileFragment fragment;
    /**
     * 点击路径
     */
    final String path;

    FolderEnterDialogListener(SingleSelectionSdcardFileFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void onCancelBtnClick() {
    }

    /**
     * 进入该目录
     */
    @Override
    public void onOkBtnClick() {
        fragment.enterDir(path);
    }
}
