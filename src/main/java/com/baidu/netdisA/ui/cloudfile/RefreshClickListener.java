/*
 * Refresh button handler: it counts an "apiget_all" statistics event on every click. It then
 * refreshes only when checkNetworkWithTips returns true; a failed check leaves the list as it is.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class RefreshClickListener implements View.OnClickListener {
    final BaseNetdiskFragment fragment;

    RefreshClickListener(BaseNetdiskFragment baseNetdiskFragment) {
        fragment = baseNetdiskFragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLog.updateCount("apiget_all");
        final NetworkStateChecker networkChecker = new NetworkStateChecker(fragment
                .getApplicationContext());
        if (networkChecker.checkNetworkWithTips()) {
            fragment.refresh();
        }
    }
}
