/*
 * Starts a fresh follow list fetch from the server, passing true, when the list's pull-down
 * refresh fires.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class FollowListRefreshListener implements PullWidgetListView.IOnPullDownListener {
    final FollowListActivity activity;

    FollowListRefreshListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.getFollowListFromServer(true);
    }
}
