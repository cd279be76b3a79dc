/*
 * Handles clicks on the file-type list: it shows the list header's refresh indicator and then
 * reloads the list from the server.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class FileTypeRefreshClickListener implements android.view.View.OnClickListener {

    @Override
    public void onClick(View v) {
        fragment.mObjectListListView.showHeaderRefreshing();
        fragment.loadObjectListFromServer();
    }

    final FileTypeFileListFragment fragment;

    FileTypeRefreshClickListener(FileTypeFileListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
