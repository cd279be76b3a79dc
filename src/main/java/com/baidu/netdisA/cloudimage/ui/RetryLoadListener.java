/*
 * Retry handler on the empty view: it always logs one statistics event, then asks the presenter to
 * refresh only if the network check passes; without a network nothing else happens.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.view.View;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class RetryLoadListener implements View.OnClickListener {

    final LatestImageFragment fragment;

    RetryLoadListener(LatestImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLog.log("apiget_all");
        NetworkStateChecker networkStateCheckTask =
                new NetworkStateChecker(fragment.getActivity().getApplicationContext());
        if (networkStateCheckTask.checkNetworkWithTips()) {
            fragment.mPresenter.refreshCurrent();
        }
    }
}
