/*
 * Runnable that, when run, dismisses the transfer list fragment's current dialog through
 * dismissDialog().
 */
package com.baidu.netdisA.ui.transfer;

class DismissDialogTask implements Runnable {

    final TransferListFragment fragment;

    DismissDialogTask(TransferListFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.dismissDialog();
    }

}
