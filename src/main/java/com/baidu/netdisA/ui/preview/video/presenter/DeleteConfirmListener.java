/*
 * Confirm-dialog listener whose OK button asks the presenter to delete the single server path
 * captured at construction. Cancel does nothing, so the file is kept.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.app.Activity;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class DeleteConfirmListener implements DialogCtrListener {
    final VideoOperationPresenter presenter;
    final Activity activity;
    final String serverPath;

    DeleteConfirmListener(VideoOperationPresenter presenter, Activity activity, String serverPath) {
        this.presenter = presenter;
        this.activity = activity;
        this.serverPath = serverPath;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        // deleteVideoFile ignores an empty or null path, so nothing is deleted in that case.
        presenter.deleteVideoFile(activity, serverPath);
    }
}
