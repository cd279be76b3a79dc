package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

/**
 * Pulling down the offline list asks the presenter to list the offline tasks again.
 */
class OfflineRefreshListener implements PullWidgetListView.IOnPullDownListener {

    final OfflineListFragment fragment;

    OfflineRefreshListener(OfflineListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onRefresh() {
        fragment.mPresenter.listRestTaskProgress();
    }

}
