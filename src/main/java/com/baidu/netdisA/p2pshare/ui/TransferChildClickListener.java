package com.baidu.netdisA.p2pshare.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

/**
 * Handles taps on a transfer list child row. In check mode the tapped record is passed to
 * setChecked and the selection count is refreshed. Otherwise an operation popup menu is opened for
 * that group and child position, anchored to the row.
 */
class TransferChildClickListener implements ExpandableListView.OnChildClickListener {

    final BaseTransferListFragment fragment;

    TransferChildClickListener(BaseTransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        if (fragment.mAdapter.getCheckMode()) {
            Cursor cursor = fragment.mAdapter.getChild(groupPosition, childPosition);
            // The child cursor is converted to a task model because setChecked takes the model,
            // not the cursor row.
            BaseTransferTask record = fragment.mAdapter.changeCursor2Model(cursor);
            fragment.mAdapter.setChecked(record);
            fragment.onSelectCountChange(fragment.mAdapter.getCheckedListSize());
        } else {
            fragment.createOperationPopupMenu(groupPosition, childPosition, view);
        }

        // Returning false leaves the click unconsumed by this listener.
        return false;
    }
}
