/*
 * Handles a click on the expansion tooltip. It always logs the click_expansion_tip event first. It
 * then checks the network through the application context and opens VipActivity at level 17 only
 * when checkNetworkWithTips returns true.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.netdisA.ui.widget.tooltip.ToolTip;

class AboutMeExpansionTipListener implements ToolTip.OnToolTipClickListener {
    final AboutMeActivity activity;

    AboutMeExpansionTipListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToolTipClicked() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("click_expansion_tip");
        NetworkStateChecker checker = new NetworkStateChecker(activity.getApplicationContext());
        if (checker.checkNetworkWithTips()) {
            VipActivity.startActivityByLevel(activity.getActivity(), 17);
        }
    }
}
