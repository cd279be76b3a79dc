/*
 * Pull-down refresh listener for the fans list; each refresh calls getFansListFromServer(true),
 * the same flag the retry button passes.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class FansListRefreshListener implements PullWidgetListView.IOnPullDownListener {
    final FansListActivity activity;

    FansListRefreshListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.getFansListFromServer(true);
    }
}
