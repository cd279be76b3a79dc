/*
 * Click handler that reloads the fragment's shared-object list from the server, passing 0L to
 * loadObjectListFromServer on every click.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class AllShareRefreshClickListener implements View.OnClickListener {
    final AllShareFileListFragment fragment;

    AllShareRefreshClickListener(AllShareFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadObjectListFromServer(0L);
    }
}
