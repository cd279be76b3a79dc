/*
 * Handles the two buttons of a dialog: OK calls cancel on the TransferBtFileReceiver given at
 * construction, and Cancel does nothing; the fragment reference is stored alongside the receiver.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.personalpage.receiver.TransferBtFileReceiver;

class DialogCancelListener implements DialogCtrListener {

    final AlbumOperationListFragment fragment;

    final TransferBtFileReceiver receiver;

    DialogCancelListener(AlbumOperationListFragment f, TransferBtFileReceiver r) {
        this.fragment = f;
        this.receiver = r;
    }

    @Override
    public void onCancelBtnClick() {
        // do nothing
    }

    @Override
    public void onOkBtnClick() {
        receiver.cancel();
    }

}
