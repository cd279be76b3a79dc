/*
 * Dialog callback for the unzip file list fragment; both handlers are empty, so neither button
 * triggers any fragment action.
 */
package com.baidu.netdisA.ui.preview.unzip;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class UnzipListDialogListener implements DialogCtrListener {
    final UnzipFileListFragment fragment;

    UnzipListDialogListener(UnzipFileListFragment fragment) {
        this.fragment = fragment;
    }

    public void onOkBtnClick() {
    }

    public void onCancelBtnClick() {
    }
}
