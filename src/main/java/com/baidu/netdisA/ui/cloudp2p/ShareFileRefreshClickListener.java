/*
 * A click shows the list's header spinner and reloads from the server with argument 1, where
 * footer and pull-up loads use 2.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShareFileRefreshClickListener implements View.OnClickListener {
    final ShareFileFragment fragment;

    ShareFileRefreshClickListener(ShareFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mObjectListListView.showHeaderRefreshing();
        fragment.loadObjectListFromServer(1);
    }
}
