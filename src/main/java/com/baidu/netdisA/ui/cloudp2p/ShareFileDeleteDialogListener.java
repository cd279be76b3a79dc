/*
 * Handles the buttons of the delete-share confirmation dialog; cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ShareFileDeleteDialogListener implements DialogCtrListener {
    final ShareFileFragment fragment;

    ShareFileDeleteDialogListener(ShareFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelBtnClick() {
    }

    /**
     * The dialog is dismissed first, then the fragment cancels the share.
     */
    @Override
    public void onOkBtnClick() {
        //取消当前dialog
        fragment.mDeleteShareFileDialog.dismissDialog();

        //调用删除分享方法
        fragment.cancelShare();
    }
}
