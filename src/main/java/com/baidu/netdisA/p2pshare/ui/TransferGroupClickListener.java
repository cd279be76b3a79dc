package com.baidu.netdisA.p2pshare.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Returns true for every group click. This consumes the event, so the expandable list never
 * expands or collapses a group on tap.
 */
class TransferGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final BaseTransferListFragment fragment;

    TransferGroupClickListener(BaseTransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
