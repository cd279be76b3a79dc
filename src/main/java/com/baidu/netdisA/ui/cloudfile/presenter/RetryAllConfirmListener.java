/*
 * On OK, calls moveSelectedTo with the token read from the safe box presenter at click time.
 * Cancel leaves the selection untouched.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class RetryAllConfirmListener implements DialogCtrListener {
    private final NetdiskFilePresenter presenter;

    RetryAllConfirmListener(NetdiskFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOkBtnClick() {
        presenter.moveSelectedTo(presenter.safeBoxPresenter.getSafeBoxToken());
    }

    @Override
    public void onCancelBtnClick() {

    }
}
