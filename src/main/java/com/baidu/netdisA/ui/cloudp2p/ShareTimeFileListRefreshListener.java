/*
 * Pull-down handler that only asks the fragment to reload its object list from the server, without
 * touching the header itself.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class ShareTimeFileListRefreshListener implements PullWidgetListView.IOnPullDownListener {

    final ShareTimeFileListFragment fragment;

    ShareTimeFileListRefreshListener(ShareTimeFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadObjectListFromServer();
    }
}
