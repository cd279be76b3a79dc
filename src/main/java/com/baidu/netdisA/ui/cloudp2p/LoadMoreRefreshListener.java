/*
 * On pull-down, asks the loader for one more page of 20 messages, but only when the current count
 * fills every page loaded so far.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.support.v4.widget.CursorAdapter;
import android.widget.HeaderViewListAdapter;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class LoadMoreRefreshListener implements PullWidgetListView.IOnPullDownListener {
    final ConversationActivity activity;

    LoadMoreRefreshListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) activity.mListView.getAdapter();
        CursorAdapter cursorAdapter = (CursorAdapter) headerViewListAdapter.getWrappedAdapter();
        int dataSize = cursorAdapter.getCount();
        // With mPageNo 2, 40 rows moves to page 3 and restarts loader 1; 35 rows means the last
        // page came back short, so nothing more is requested.
        if (dataSize >= activity.mPageNo * 20) {
            activity.mPageNo++;
            activity.mLoadMore = true;
            activity.getSupportLoaderManager().restartLoader(1, null, activity);
        }
    }
}
