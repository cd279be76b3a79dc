/*
 * Turns a long press on a transfer row into the start of multi-selection. It switches the adapter
 * into check mode, checks the pressed task, puts the title bar into edit mode, updates the
 * selection count and shows the edit tools, in that order.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

class TransferItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final BaseTransferListFragment fragment;

    TransferItemLongClickListener(BaseTransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens if check mode is already on or the row has no task under R.id.tag_first;
        // false then lets the press fall through.
        if (fragment.mAdapter.getCheckMode()
                || view.getTag(R.id.tag_first) == null) {
            return false;
        }

        fragment.mAdapter.setCheckMode(true);
        BaseTransferTask item = (BaseTransferTask) view.getTag(R.id.tag_first);
        fragment.mAdapter.setChecked(item);
        //change action bar to edit mode
        fragment.mTitleBar.switchToEditMode();
        fragment.onSelectCountChange(fragment.mAdapter.getCheckedListSize());
        //show edit tool box
        fragment.showEditToolsBox();

        // True consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
