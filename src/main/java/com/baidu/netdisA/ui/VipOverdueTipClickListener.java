/*
 * Handles a tap on the VIP overdue tooltip: the tip always closes and the tap is always counted,
 * but the overdue page for the given url opens only when the network check passes.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.netdisA.ui.widget.tooltip.ToolTip;

class VipOverdueTipClickListener implements ToolTip.OnToolTipClickListener {

    private final AboutMeActivity activity;
    private final String url;

    VipOverdueTipClickListener(final AboutMeActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onToolTipClicked() {
        // Closing the tip first means it goes away even when there is no network.
        activity.closeVipOverdueTip();
        NetworkStateChecker networkStateChecker =
                new NetworkStateChecker(NetDiskApplication.getAppContext());
        if (networkStateChecker.checkNetworkWithTips()) {
            VipActivity.startOverdueActivity(activity.getActivity(), url);
        }

        NetdiskStatisticsLogForMutilFields.getInstance().updateCount
                ("click_push_vip_overdue_quota");
    }
}
