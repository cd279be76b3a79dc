/*
 * Handles a pull-to-refresh on the latest image grid: with a network it logs two events and asks
 * the presenter to refresh; without one it ends the refresh as failed.
 */
package com.baidu.netdisA.cloudimage.ui;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.module.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class LatestImageRefreshListener implements OnRefreshListener {

    final LatestImageFragment fragment;

    LatestImageRefreshListener(LatestImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        NetworkStateChecker networkStateCheckTask =
                new NetworkStateChecker(fragment.getActivity().getApplicationContext());

        if (networkStateCheckTask.checkNetworkWithTips()) {
            NetdiskStatisticsLog.log("apiget_all");
            NetdiskStatisticsLog.log("use_pull_refresh");
            fragment.mPresenter.refreshCurrent();
        } else {
            fragment.mGridView.onRefreshComplete(false);
        }

        // Runs in both cases, so 2000 ms later the fragment's handler ends the refresh indicator
        // as unsuccessful, whether or not the presenter has finished.
        fragment.mHandler.postDelayed(new RefreshCompleteRunnable(this), 2000);
    }
}
