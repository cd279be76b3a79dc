/*
 * Dialog button listener: the OK button cancels the stored TransferBtFileReceiver, and the cancel
 * button does nothing.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.personalpage.receiver.TransferBtFileReceiver;

class FeedTransferCancelListener implements DialogCtrListener {
  final FeedFileItemView view;
  final TransferBtFileReceiver receiver;

  FeedTransferCancelListener(FeedFileItemView view, TransferBtFileReceiver receiver) {
    this.view = view;
    this.receiver = receiver;
  }

  @Override
  public void onOkBtnClick() {
    // Only the confirming button stops the BT file transfer; dismissing the dialog leaves it
    // running.
    this.receiver.cancel();
  }

  @Override
  public void onCancelBtnClick() {
  }
}
