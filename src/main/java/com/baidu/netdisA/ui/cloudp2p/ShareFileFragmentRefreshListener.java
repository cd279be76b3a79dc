/*
 * Forwards the list's pull-down refresh to the fragment, which reloads its share file list from
 * the server.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView.IOnPullDownListener;

class ShareFileFragmentRefreshListener implements IOnPullDownListener {
    final ShareFileFragment fragment;

    ShareFileFragmentRefreshListener(ShareFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Pull-down and the refresh button both load with argument 1.
        fragment.loadObjectListFromServer(1);
    }
}
