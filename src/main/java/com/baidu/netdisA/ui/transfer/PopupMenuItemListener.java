/*
 * Menu handler in which only the first item does anything: it turns on choice mode, and only when
 * the adapter has at least one row. Other positions are ignored.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.ui.widget.PopupMenu;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	final PushTransferListBaseFragment fragment;
	
	PopupMenuItemListener(final PushTransferListBaseFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(final int position) {
		switch(position) {
		case 0:
			if(fragment.mAdapter.getCount() > 0){
				fragment.setChoiceMode(true);
				}
			break;
		default:
			break;
		}
	}
}
