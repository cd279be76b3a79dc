/*
 * Listener for the quit dialog on the share-file screen. OK finishes the activity, and Cancel does
 * nothing here.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class QuitDialogListener implements DialogCtrListener {

    final P2PShareDataLineShareFileActivity activity;

    QuitDialogListener(
            P2PShareDataLineShareFileActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onOkBtnClick() {
        activity.finish();
    }

    @Override
    public void onCancelBtnClick() {

    }

}
