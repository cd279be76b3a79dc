/*
 * Forwards a footer's load-more click to the owning list's pull listener; follow-hint clicks do
 * nothing.
 */
package com.baidu.netdisA.ui.widget;

class PullUpFooterClickListener implements PullDownFooterView.OnFooterViewClickListener {
    final PullWidgetListView listView;

    PullUpFooterClickListener(PullWidgetListView pullWidgetListView) {
        this.listView = pullWidgetListView;
    }

    @Override
    public void onFollowHintClick() {
    }

    @Override
    public void onLoadMoreClick() {
        // With no pull listener set on the list, the load-more click is dropped.
        if (this.listView.mPullListener != null) {
            this.listView.mPullListener.onPullUp();
        }
    }
}
