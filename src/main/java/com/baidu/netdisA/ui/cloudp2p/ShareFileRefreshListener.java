/*
 * Makes a pull-down on the shared-file list reload it from the server by calling the fragment's
 * loadObjectListFromServer with 0.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class ShareFileRefreshListener implements PullWidgetListView.IOnPullDownListener {
    final AllShareFileListFragment fragment;

    ShareFileRefreshListener(AllShareFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadObjectListFromServer(0);
    }
}
