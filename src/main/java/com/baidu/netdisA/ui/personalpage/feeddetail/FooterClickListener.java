/*
 * A click on the footer's load-more item shows the footer as refreshing and then calls the
 * fragment's refreshData with true; a click on the follow hint does nothing.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.ui.widget.PullDownFooterView.OnFooterViewClickListener;

class FooterClickListener implements OnFooterViewClickListener {

    final AlbumOperationListFragment fragment;

    FooterClickListener(AlbumOperationListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onFollowHintClick() {
    }

    @Override
    public void onLoadMoreClick() {
        fragment.mFooterView.showFooterRefreshing();
        fragment.refreshData(true);
    }
}
