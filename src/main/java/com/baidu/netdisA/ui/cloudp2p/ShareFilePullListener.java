/*
 * Loads more items when the list is pulled up; pull-down is ignored.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView.IPullListener;

class ShareFilePullListener implements IPullListener {
    final ShareFileFragment fragment;

    ShareFilePullListener(ShareFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDown() {

    }

    @Override
    public void onPullUp() {
        // No load starts when the list has no footer or the footer is already refreshing, so
        // repeated pulls can't start overlapping loads.
        if (fragment.mObjectListListView.getFooterViewsCount() == 0 || fragment.mFooterView.isRefreshing()) {
            return;
        }
        fragment.mFooterView.showFooterRefreshing();
        fragment.loadObjectListFromServer(2);
    }
}
