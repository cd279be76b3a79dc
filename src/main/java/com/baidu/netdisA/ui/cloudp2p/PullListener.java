/*
 * Loads more of the detail list when it is pulled up; pull-down does nothing here.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class PullListener implements PullWidgetListView.IPullListener{

    final MboxDetailListFragment fragment;

    PullListener(MboxDetailListFragment mboxDetailListFragment) {
        this.fragment = mboxDetailListFragment;
    }

    @Override
    public void onPullUp() {
        // Loads only when a footer is attached and not already refreshing, so repeated pulls do
        // not start overlapping requests.
        if (fragment.mListView.getFooterViewsCount() != 0 && !fragment.mFooterView.isRefreshing()) {
            fragment.mRefreshView = true;
            fragment.mFooterView.showFooterRefreshing(); // 显示获取数据的加载状态
            fragment.loadDataListFromServer(2);
        }
    }

    @Override
    public void onPullDown() {
    }

}
