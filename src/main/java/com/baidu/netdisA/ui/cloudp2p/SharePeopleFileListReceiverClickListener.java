/*
 * On click, shows the list header as refreshing and reloads the fragment's object list from the
 * server.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class SharePeopleFileListReceiverClickListener implements View.OnClickListener {

    final GetCategoryListResultReceiver receiver;
    final SharePeopleFileListFragment fragment;

    SharePeopleFileListReceiverClickListener(GetCategoryListResultReceiver receiver, SharePeopleFileListFragment fragment) {
        this.receiver = receiver;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The header is put into its refreshing state before the load starts.
        fragment.mObjectListListView.showHeaderRefreshing();
        fragment.loadObjectListFromServer();
    }
}
