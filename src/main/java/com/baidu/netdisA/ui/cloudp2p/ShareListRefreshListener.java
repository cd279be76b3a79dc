/*
 * Calls refreshAllMsgList on the share list activity each time the list is pulled down.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView.IOnPullDownListener;

class ShareListRefreshListener implements IOnPullDownListener {
    final ShareListActivity activity;

    ShareListRefreshListener(ShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshAllMsgList();
    }
}
