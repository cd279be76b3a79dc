/*
 * Pull-down handler that asks the fragment to reload its task list with true, the same call the
 * empty-view retry makes.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class PullRefreshListener implements PullWidgetListView.IOnPullDownListener {
    final PushTransferListBaseFragment fragment;

    PullRefreshListener(final PushTransferListBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.getTaskList(true);
    }
}
