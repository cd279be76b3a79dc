/*
 * Handles retry clicks for the file-type category list: it shows the header refresh indicator and
 * then reloads the list from the server through the fragment.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class FileTypeRetryClickListener implements android.view.View.OnClickListener {

    @Override
    public void onClick(View v) {
        fragment.mObjectListListView.showHeaderRefreshing();
        fragment.loadObjectListFromServer();
    }

    final FileTypeFileListFragment.GetCategoryListResultReceiver receiver;
    final FileTypeFileListFragment fragment;

    FileTypeRetryClickListener(FileTypeFileListFragment.GetCategoryListResultReceiver receiver,
            FileTypeFileListFragment fragment) {
        this.receiver = receiver;
        this.fragment = fragment;
    }
}
