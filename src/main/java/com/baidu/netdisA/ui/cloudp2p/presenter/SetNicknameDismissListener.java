/*
 * Whenever the dialog it is attached to is dismissed, tells the presenter's view that nickname
 * setting has finished.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.content.DialogInterface;

/**
 * 对话框关闭监听器
 *
 */
class SetNicknameDismissListener implements DialogInterface.OnDismissListener {
    final SetNicknamePresenter presenter;

    SetNicknameDismissListener(SetNicknamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        presenter.view.onSetNickNameFinished();
    }
}
