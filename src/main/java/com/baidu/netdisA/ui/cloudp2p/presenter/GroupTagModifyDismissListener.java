/*
 * Whenever the dialog it is attached to closes, by any path, it tells the presenter's view that
 * name modification has finished.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.content.DialogInterface;

class GroupTagModifyDismissListener implements DialogInterface.OnDismissListener {
    final GroupTagOperationPresenter presenter;

    GroupTagModifyDismissListener(GroupTagOperationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        presenter.mView.onModifyNameFinish();
    }
}
