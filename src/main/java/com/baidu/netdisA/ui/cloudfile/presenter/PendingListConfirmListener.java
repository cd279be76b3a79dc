/*
 * Confirmation callback for deleting a list of paths. OK records the list as the presenter's
 * pending paths and then deletes those paths. Cancel clears the presenter's appsFolderSelected
 * flag.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

import java.util.ArrayList;

class PendingListConfirmListener implements DialogCtrListener {
    private final NetdiskFilePresenter presenter;
    private final ArrayList<String> list;

    PendingListConfirmListener(NetdiskFilePresenter presenter, ArrayList<String> list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public void onOkBtnClick() {
        // pendingPaths is assigned before deleteFiles runs, so it already refers to this list
        // while the delete is under way.
        presenter.pendingPaths = list;
        presenter.deleteFiles(list);
    }

    @Override
    public void onCancelBtnClick() {
        presenter.appsFolderSelected = false;
    }
}
