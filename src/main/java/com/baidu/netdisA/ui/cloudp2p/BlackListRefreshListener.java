/*
 * Pull-down refresh handler for the blacklist screen; each pull asks the activity to fetch the
 * blacklist again.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class BlackListRefreshListener implements PullWidgetListView.IOnPullDownListener {
    final BlackListActivity activity;

    BlackListRefreshListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.getBlackList();
    }
}
