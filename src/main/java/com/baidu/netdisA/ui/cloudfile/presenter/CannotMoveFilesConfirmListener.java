/*
 * Dialog callback that, when confirmed, first has the file view handle the set of items that
 * cannot be moved and then continues moving the selection from the given position. Cancelling does
 * nothing.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

import java.util.HashSet;

class CannotMoveFilesConfirmListener implements DialogCtrListener {

    private final NetdiskFilePresenter presenter;
    private final HashSet<Integer> set;
    private final int position;

    CannotMoveFilesConfirmListener(NetdiskFilePresenter presenter, HashSet<Integer> set,
            int position) {
        this.presenter = presenter;
        this.set = set;
        this.position = position;
    }

    @Override
    public void onOkBtnClick() {
        presenter.fileView.handleCannotMoveFiles(set);
        // The move runs only after the view has processed the unmovable entries in set.
        presenter.moveSelected(position);
    }

    @Override
    public void onCancelBtnClick() {

    }
}
