/*
 * Loads the next page of the shared-file list when the user pulls up at the bottom, using the
 * fragment's footer view as the loading indicator. Pulling down does nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class AllShareFilePullListener implements PullWidgetListView.IPullListener {
    final AllShareFileListFragment fragment;

    AllShareFilePullListener(AllShareFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDown() {

    }

    @Override
    public void onPullUp() {
        // All three checks must pass: a footer is attached, it is not hidden, and no load is
        // running yet. This stops repeated pull-ups from starting overlapping loads.
        if (fragment.mListView.getFooterViewsCount() > 0
                && fragment.mFooterView.getVisibility() != View.GONE
                && !fragment.mFooterView.isRefreshing()) {
            fragment.mFooterView.showFooterRefreshing();
            fragment.loadObjectListFromServer(fragment.getStartTime());
        }
    }
}
