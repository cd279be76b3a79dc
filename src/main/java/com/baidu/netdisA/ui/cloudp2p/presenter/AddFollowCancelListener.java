/*
 * Forwards the cancellation of a dialog to the add-follow presenter's view, passing along the
 * presenter's current targetId.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.content.DialogInterface;

/**
 * 关闭监听器
 *
 *
 */
class AddFollowCancelListener implements DialogInterface.OnCancelListener {
    final AddFollowPresenter presenter;

    AddFollowCancelListener(AddFollowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.view.onAddFollowCancel(presenter.targetId);
    }
}
