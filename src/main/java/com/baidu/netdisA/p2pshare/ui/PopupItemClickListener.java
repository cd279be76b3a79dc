/*
 * Keeps the group position, child position and task of the row a popup menu was opened for, and
 * forwards the chosen item id together with them to the fragment's onPopupItemClick.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.ui.widget.PopupMenu.OnMenuItemClickListener;

class PopupItemClickListener implements OnMenuItemClickListener {

	final BaseInBoxFragment fragment;
	final int groupPosition;
	final int childPosition;
	final BaseTransferTask transferItem;

	PopupItemClickListener(BaseInBoxFragment fragment, int groupPosition,
			int childPosition, BaseTransferTask transferItem) {
		super();
		this.fragment = fragment;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.transferItem = transferItem;
	}

	@Override
	public void onItemClick(int id) {
		fragment.onPopupItemClick(groupPosition, childPosition, transferItem,
				id);
	}

}
