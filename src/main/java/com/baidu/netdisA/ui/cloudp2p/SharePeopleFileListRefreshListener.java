/*
 * Pull-down handler that reloads the fragment's object list from the server; unlike the click
 * listeners, it does not call showHeaderRefreshing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class SharePeopleFileListRefreshListener implements PullWidgetListView.IOnPullDownListener {

    final SharePeopleFileListFragment fragment;

    SharePeopleFileListRefreshListener(SharePeopleFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadObjectListFromServer();
    }
}
