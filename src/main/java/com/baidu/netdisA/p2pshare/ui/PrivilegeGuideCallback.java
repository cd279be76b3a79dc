/*
 * Links the privilege-change guide to an upload: it opens the guide screen from the fragment's
 * activity, and when the guide finishes with reason 1 it uploads the stored task.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

import java.util.HashSet;

class PrivilegeGuideCallback implements IPrivilegeChangedGuideCallback {

	final BaseInBoxFragment fragment;
	final BaseTransferTask transferItem;

	PrivilegeGuideCallback(BaseInBoxFragment fragment,
			BaseTransferTask transferItem) {
		super();
		this.fragment = fragment;
		this.transferItem = transferItem;
	}

	@Override
	public void onShowGuide(HashSet<Byte> privilegeTypes) {
		// The guide is skipped when the fragment has no activity or that activity is finishing, so
		// no screen is started from a detached fragment.
		if (fragment.getActivity() != null
				&& !fragment.getActivity().isFinishing()) {
			PrivilegeChangedGuideActivity.startUploadDialogActivity(
					fragment.getActivity(), privilegeTypes, this);
		}
	}

	@Override
	public void onGuideFinish(int reason) {
		if (reason == 1
				&& transferItem != null) {
			fragment.upload(transferItem);
		}
	}
}
