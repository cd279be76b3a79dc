/*
 * On click, shows the list header as refreshing and reloads the fragment's object list from the
 * server.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShareTimeFileListReceiverClickListener implements View.OnClickListener {

    final ShareTimeFileListFragment.GetCategoryListResultReceiver receiver;
    final ShareTimeFileListFragment fragment;

    ShareTimeFileListReceiverClickListener(ShareTimeFileListFragment.GetCategoryListResultReceiver receiver, ShareTimeFileListFragment fragment) {
        this.receiver = receiver;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The header state is set first, so it is already showing when the load begins.
        fragment.mObjectListListView.showHeaderRefreshing();
        fragment.loadObjectListFromServer();
    }
}
