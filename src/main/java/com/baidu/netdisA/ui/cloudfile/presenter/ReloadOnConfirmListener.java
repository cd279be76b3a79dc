/*
 * Confirmation callback that, on OK, asks the presenter to download the current selection, passing
 * true as the flag. Cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ReloadOnConfirmListener implements DialogCtrListener {
    private final NetdiskFilePresenter presenter;

    ReloadOnConfirmListener(NetdiskFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOkBtnClick() {
        presenter.downloadSelected(true);
    }

    @Override
    public void onCancelBtnClick() {

    }
}
