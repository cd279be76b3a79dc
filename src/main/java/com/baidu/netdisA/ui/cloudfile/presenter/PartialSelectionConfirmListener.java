/*
 * On OK, opens the move-target dialog for only the first count selected positions and passes type
 * through unchanged. Cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * @ Description: 点击裁剪选择项确定按钮
 */
class PartialSelectionConfirmListener implements DialogCtrListener {
    private final NetdiskFilePresenter presenter;
    private final int type;
    private final int count;

    PartialSelectionConfirmListener(NetdiskFilePresenter presenter, int type, int count) {
        this.presenter = presenter;
        this.type = type;
        this.count = count;
    }

    @Override
    public void onOkBtnClick() {
        // Only positions 0 to count-1 are passed. For example, with five positions selected and
        // count 3, the first three go to the dialog.
        presenter.showMoveTargetDialog(type, presenter.selectedPositions.subList(0, count));
    }

    @Override
    public void onCancelBtnClick() {

    }
}
