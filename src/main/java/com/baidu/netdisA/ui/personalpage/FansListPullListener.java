/*
 * Pull-up handler for the fans list; pull-down is ignored here.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class FansListPullListener implements PullWidgetListView.IPullListener {
    final FansListActivity activity;

    FansListPullListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDown() {
    }

    @Override
    public void onPullUp() {
        // While the footer is already refreshing, further pull-ups are skipped, so repeated pulls
        // don't start duplicate requests.
        if (!activity.mFooterView.isRefreshing()) {
            activity.mFooterView.showFooterRefreshing();
            activity.getFansListFromServer(false);
        }
    }
}
