/*
 * A load-more click on the footer shows the footer spinner and loads with argument 2, the same
 * call a pull-up makes; hint clicks are ignored.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullDownFooterView.OnFooterViewClickListener;

class ShareFileFooterClickListener implements OnFooterViewClickListener {
    final ShareFileFragment fragment;

    ShareFileFooterClickListener(ShareFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreClick() {
        fragment.mFooterView.showFooterRefreshing();
        fragment.loadObjectListFromServer(2);
    }

    @Override
    public void onFollowHintClick() {

    }
}
