/*
 * OK on the clear-recycle-bin confirm dialog asks the presenter to empty the bin and then counts
 * the click; cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class RecycleBinClearConfirmListener implements DialogCtrListener {
    RecycleBinClearConfirmListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        fragment.mPresenter.clearBin();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("recycle_bin_clear");
    }
}
