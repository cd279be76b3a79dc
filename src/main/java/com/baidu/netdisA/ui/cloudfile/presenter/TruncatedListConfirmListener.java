/*
 * On OK, passes only the first count selected positions to the presenter's handler for selected
 * items. Cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * @ Description: 点击裁剪列表中截断之前的选择项确定按钮
 */
class TruncatedListConfirmListener implements DialogCtrListener {
    private final NetdiskFilePresenter presenter;
    private final int count;

    TruncatedListConfirmListener(NetdiskFilePresenter presenter, int count) {
        this.presenter = presenter;
        this.count = count;
    }

    @Override
    public void onOkBtnClick() {
        // Positions from count onward are left out. subList throws if count exceeds the size of
        // the selection.
        presenter.handleSelectedItems(
            presenter.selectedPositions.subList(0, count));
    }

    @Override
    public void onCancelBtnClick() {

    }
}
