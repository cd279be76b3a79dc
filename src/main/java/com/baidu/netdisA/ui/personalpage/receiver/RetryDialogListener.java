/*
 * Turns the retry dialog's buttons into a retry action: the OK button calls the retry listener
 * held by the owning TransferBtFileReceiver, and the cancel button does nothing.
 */
package com.baidu.netdisA.ui.personalpage.receiver;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * 重试对话框事件
 *
 */
class RetryDialogListener implements DialogCtrListener {
    /**
     * BT文件接收器
     */
    final TransferBtFileReceiver receiver;

    /**
     * 构造
     *
     * @param transferBtFileReceiver BT文件接收器
     */
    RetryDialogListener(TransferBtFileReceiver transferBtFileReceiver) {
        super();
        this.receiver = transferBtFileReceiver;
    }

    @Override
    public void onOkBtnClick() {
        receiver.mOnRetryListener.onRetry();
    }

    @Override
    public void onCancelBtnClick() {
        // empty
    }
}
