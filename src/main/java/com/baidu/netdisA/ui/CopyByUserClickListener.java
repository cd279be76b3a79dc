package com.baidu.netdisA.ui;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class CopyByUserClickListener implements View.OnClickListener {
    final CopyByUserFragmentView view;
    CopyByUserClickListener(CopyByUserFragmentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the presenter opens the folder picker.
        NetdiskStatisticsLog.logEvent("mtj_w_12");
        view.mPresenter.openPathSelector();
    }

}
