/*
 * Handles pull-down refresh on the file-type list; unlike the click handlers, it reloads without
 * showing the header indicator itself.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PullWidgetListView.IOnPullDownListener;

class FileTypeRefreshListener implements IOnPullDownListener {

    @Override
    public void onRefresh() {
        fragment.loadObjectListFromServer();
    }

    final FileTypeFileListFragment fragment;

    FileTypeRefreshListener(FileTypeFileListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
