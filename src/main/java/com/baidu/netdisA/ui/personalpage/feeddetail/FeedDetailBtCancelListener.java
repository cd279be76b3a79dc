/*
 * Dialog listener whose confirm button cancels the given BT file receiver, while its cancel button
 * does nothing.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.personalpage.receiver.TransferBtFileReceiver;

class FeedDetailBtCancelListener implements DialogCtrListener {

    FeedDetailBtCancelListener(FeedDetailListFragment fragment, TransferBtFileReceiver receiver) {
        owner = fragment;
        this.receiver = receiver;
    }

    @Override
    public void onOkBtnClick() {
        // Cancels the receiver passed in at construction, not one looked up on the fragment.
        receiver.cancel();
    }

    @Override
    public void onCancelBtnClick() {
    }

    final FeedDetailListFragment owner;
    final TransferBtFileReceiver receiver;
}
