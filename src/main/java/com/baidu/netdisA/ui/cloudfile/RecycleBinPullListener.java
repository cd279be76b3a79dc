/*
 * Connects pull gestures on the recycle-bin list to the fragment: pull-down refreshes the list and
 * pull-up loads the next page.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.ui.widget.PullWidgetListView.IPullListener;

class RecycleBinPullListener implements IPullListener {
    RecycleBinPullListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onPullDown() {
        fragment.refreshListView();
    }

    @Override
    public void onPullUp() {
        if (fragment.mListView.canLoadMore()) {
            fragment.mListView.setLoadingMore();
            // The next page starts at the number of rows already in the adapter, e.g. 50 loaded
            // rows request offset 50; canLoadMore keeps a second load from starting.
            int start = fragment.mCursorAdapter.getCount();
            fragment.mPresenter.loadFiles(start);
        }
    }
}
