/*
 * Loads the next page of the detail list when the footer's load-more control is tapped.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullDownFooterView;

class FooterClickListener implements PullDownFooterView.OnFooterViewClickListener {

    final MboxDetailListFragment fragment;

    FooterClickListener(MboxDetailListFragment mboxDetailListFragment) {
        this.fragment = mboxDetailListFragment;
    }

    @Override
    public void onLoadMoreClick() {
        // Sets the refresh flag and shows the footer spinner before requesting, the same steps
        // PullListener takes on pull-up, with argument 2.
        fragment.mRefreshView = true;
        fragment.mFooterView.showFooterRefreshing(); // 显示获取数据的加载状态
        fragment.loadDataListFromServer(2);
    }

    @Override
    public void onFollowHintClick() {

    }
}
