/*
 * Handles taps on the follow list footer: a load-more tap shows the footer spinner and asks the
 * activity for the next page, passing false, while a follow-hint tap does nothing.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.ui.widget.PullDownFooterView;

class FollowListFooterClickListener implements PullDownFooterView.OnFooterViewClickListener {
    final FollowListActivity activity;

    FollowListFooterClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreClick() {
        activity.mFooterView.showFooterRefreshing();
        activity.getFollowListFromServer(false);
    }

    @Override
    public void onFollowHintClick() {
    }
}
