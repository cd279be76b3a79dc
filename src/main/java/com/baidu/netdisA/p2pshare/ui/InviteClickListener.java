/*
 * Click handler for the invite install screen that logs a statistics event and then starts
 * ZeroFlowInviteActivity from that activity.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class InviteClickListener implements View.OnClickListener {

    final InviteInstallActivity activity;

    InviteClickListener(InviteInstallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NetdiskStatisticsLog.logEvent("MTJ_6_2_0_080");
        Intent intent = new Intent(activity, ZeroFlowInviteActivity.class);
        activity.startActivity(intent);
    }

}
