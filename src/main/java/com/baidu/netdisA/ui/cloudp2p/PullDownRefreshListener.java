/*
 * Reloads the detail list from the server on pull-down, setting the refresh flag first and passing
 * 1, where the load-more paths pass 2.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class PullDownRefreshListener implements PullWidgetListView.IOnPullDownListener {

    final MboxDetailListFragment fragment;

    PullDownRefreshListener(MboxDetailListFragment mboxDetailListFragment) {
        this.fragment = mboxDetailListFragment;
    }

    @Override
    public void onRefresh() {
        fragment.mRefreshView = true;
        fragment.loadDataListFromServer(1);
    }
}
