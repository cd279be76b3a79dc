/*
 * Connects the list's pull-down gesture to the fragment: each pull-down refresh callback reloads
 * the list through reFreshListView.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class PullDownRefreshListener implements PullWidgetListView.IOnPullDownListener {
    final BaseNetdiskFragment fragment;

    PullDownRefreshListener(BaseNetdiskFragment baseNetdiskFragment) {
        fragment = baseNetdiskFragment;
    }

    @Override
    public void onRefresh() {
        fragment.reFreshListView();
    }
}
