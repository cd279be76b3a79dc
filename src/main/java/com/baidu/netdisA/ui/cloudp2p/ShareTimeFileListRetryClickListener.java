/*
 * Retry handler: shows the list header as refreshing, then reloads the fragment's object list from
 * the server.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShareTimeFileListRetryClickListener implements View.OnClickListener {

    final ShareTimeFileListFragment fragment;

    ShareTimeFileListRetryClickListener(ShareTimeFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mObjectListListView.showHeaderRefreshing();
        fragment.loadObjectListFromServer();
    }
}
