/*
 * Confirm-dialog listener for the shared-files list: OK deletes the fragment's selected items, and
 * cancel leaves the selection as it is.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class AllShareFileDeleteDialogListener implements DialogCtrListener {

    final AllShareFileListFragment fragment;

    AllShareFileDeleteDialogListener(AllShareFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        fragment.deleteSelected();
    }

}
