/*
 * Footer click handler for the fans list: load-more shows the footer's refreshing state and calls
 * getFansListFromServer(false); the follow-hint click is ignored.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.ui.widget.PullDownFooterView;

class FansListFooterClickListener implements PullDownFooterView.OnFooterViewClickListener {
    final FansListActivity activity;

    FansListFooterClickListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreClick() {
        activity.mFooterView.showFooterRefreshing();
        activity.getFansListFromServer(false);
    }

    @Override
    public void onFollowHintClick() {

    }
}
