/*
 * Click handler that jumps the wrapped adapter view back to its first item with setSelection(0),
 * without a scroll animation; a refreshable view that is neither a ListView nor a GridView is left
 * unchanged.
 */
package com.baidu.netdisA.module.pullrefresh;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

class ScrollToTopListener implements View.OnClickListener {

    final PullToRefreshAdapterViewBase adapterView;
    ScrollToTopListener(PullToRefreshAdapterViewBase listView) {
        this.adapterView = listView;
    }

    @Override
    public void onClick(View view) {
        if (adapterView.refreshableView instanceof ListView) {
            ((ListView) adapterView.refreshableView).setSelection(0);
        } else if (adapterView.refreshableView instanceof GridView) {
            ((GridView) adapterView.refreshableView).setSelection(0);
        }
    }
}
