/*
 * Confirmation callback that leaves the file view's edit mode when OK is pressed. Cancelling keeps
 * edit mode as it is.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * @ Description: 点击退出编辑模式的确认按钮
 */
class EditModeCancelListener implements DialogCtrListener {
    private final NetdiskFilePresenter presenter;

    EditModeCancelListener(NetdiskFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOkBtnClick() {
        presenter.fileView.cancelEditMode();
    }

    @Override
    public void onCancelBtnClick() {

    }
}
