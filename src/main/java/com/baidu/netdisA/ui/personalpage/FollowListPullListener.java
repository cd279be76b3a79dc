/*
 * Loads the next page of the follow list when the list is pulled up, unless the footer already
 * shows a refresh, so repeated pull-ups start no overlapping requests; pull-down is ignored here.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class FollowListPullListener implements PullWidgetListView.IPullListener {
    final FollowListActivity activity;

    FollowListPullListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDown() {
    }

    @Override
    public void onPullUp() {
        if (!activity.mFooterView.isRefreshing()) {
            activity.mFooterView.showFooterRefreshing();
            activity.getFollowListFromServer(false);
        }
    }
}
