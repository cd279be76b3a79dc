/*
 * Start-scan button handler. On the first click it clears the pending transfer list, sets
 * mIsButtonClicke, resets isManualQuit, opens WifiScannerActivity, counts a statistics event and
 * applies a custom enter animation.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class P2PShareStartScanListener implements View.OnClickListener {

    final P2PShareActivity activity;

    P2PShareStartScanListener(P2PShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // mIsButtonClicke blocks repeat clicks from opening the scanner twice; this class never
        // resets it.
        if (!this.activity.mIsButtonClicke) {
            // 清空要传输的数据
            if (activity.mWantTransfer != null) {
                activity.mWantTransfer.clear();
            }

            activity.mIsButtonClicke = true;
            activity.isManualQuit = false;

            Intent intent = new Intent(activity,
                    WifiScannerActivity.class);
            activity.startActivity(intent);
            NetdiskStatisticsLog.updateCount("MTJ_6_2_0_015");
            activity.overridePendingTransition(
                    2130968612, 0);
        }
    }

}
