/*
 * Title bar callbacks for the share screen. Back acts like the system back key. The right button
 * counts a statistics event, opens the transfer list with argument 1, and stores false under
 * p2pshare_first_receiver_file.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

/**
 * p2pShare主界面标题栏回调事件
 */
class P2PShareTitleBarListener implements ICommonTitleBarClickListener {

    final P2PShareActivity activity;

    P2PShareTitleBarListener(P2PShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackButtonClicked() {
        this.activity.onBackPressed();
    }

    @Override
    public void onRightButtonClicked() {
        NetdiskStatisticsLog.updateCount("MTJ_6_2_0_056");
        P2PShareTransferListActivity.startActivity(this.activity, 1);
        ConfigStore.getInstance().putBoolean("p2pshare_first_receiver_file", false);
        ConfigStore.getInstance().apply();
    }

}
