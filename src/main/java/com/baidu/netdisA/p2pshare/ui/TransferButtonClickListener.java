/*
 * Runs once devices are chosen in the pre-transfer dialog: it turns off select mode on the
 * activity and on the file fragment of the current pager page, then sends the captured items to
 * the chosen devices.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileBaseFragment;

import java.util.HashMap;
import java.util.List;

class TransferButtonClickListener implements
		P2PSharePreTransferDialog.OnButtonClickListener {

	final P2PShareActivity activity;
	final List transferItems;

	TransferButtonClickListener(P2PShareActivity activity, List transferItems) {
		super();
		this.activity = activity;
		this.transferItems = transferItems;
	}

	/**
	 * 确认传送
	 */
	@Override
	public void onDevicesSelected(HashMap<String, NearFieldDevice> deviceHash) {
		activity.setSelectMode(false);
		// The cast requires every page the adapter returns to be a P2PShareFileBaseFragment.
		P2PShareFileBaseFragment fragment = (P2PShareFileBaseFragment) activity.mFileFragmentPageAdapter
				.getItem(activity.mViewPager.getCurrentItem());
		fragment.setSelectMode(false);
		activity.doTransfer(deviceHash, transferItems);
	}

}
