/*
 * Handles taps on child rows of the inbox fragment's list. In check mode it marks the row's task
 * through the adapter and reports the new selected count to the fragment; otherwise it asks the
 * fragment to open an operation popup for that row.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final BaseInBoxFragment fragment;

	ChildClickListener(BaseInBoxFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		if (fragment.mAdapter.getCheckMode()) {
			Cursor cursor = fragment.mAdapter.getChild(groupPosition,
					childPosition);
			BaseTransferTask infoModel = fragment.mAdapter
					.changeCursor2Model(cursor);
			fragment.mAdapter.setChecked(infoModel);
			fragment.onSelectCountChange(fragment.mAdapter
					.getCheckedListSize());
		} else {
			fragment.createOperationPopupMenu(groupPosition, childPosition, view);
		}
		// Both branches return false, so the ExpandableListView is told the click was not handled.
		return false;
	}
}
