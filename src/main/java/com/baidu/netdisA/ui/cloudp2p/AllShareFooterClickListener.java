/*
 * Handles footer clicks for the all-shares list: a load-more click shows the footer's refreshing
 * indicator and then asks the fragment to fetch more items from the server.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullDownFooterView.OnFooterViewClickListener;

/**
 * 全部分享Footer点击监听
 */
class AllShareFooterClickListener implements OnFooterViewClickListener {

    /**
     * A follow-hint click does nothing here.
     */
    @Override
    public void onFollowHintClick() {

    }

    @Override
    public void onLoadMoreClick() {
        fragment.mFooterView.showFooterRefreshing();
        fragment.loadObjectListFromServer(fragment.getStartTime());
    }

    final AllShareFileListFragment fragment;

    AllShareFooterClickListener(AllShareFileListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
