/*
 * Retry handler: shows the list header as refreshing, then asks the fragment to load its object
 * list from the server again.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class SharePeopleFileListRetryClickListener implements View.OnClickListener {

    final SharePeopleFileListFragment fragment;

    SharePeopleFileListRetryClickListener(SharePeopleFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mObjectListListView.showHeaderRefreshing();
        fragment.loadObjectListFromServer();
    }
}
