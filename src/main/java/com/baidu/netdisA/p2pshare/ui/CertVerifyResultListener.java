/*
 * Handles the two callbacks of a certificate check for the receiving activity. ___5 shows the app
 * info dialog. __ sets the activity's layout and, for a send or send-multiple intent, reads the
 * shared paths, finishing the activity if that read throws ClassCastException.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Intent;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisA.ui.manager.DialogHelper;

class CertVerifyResultListener implements CertVerifier.ResultListener {
	final ReceiverP2PShareFileActivity activity;

	CertVerifyResultListener(
			ReceiverP2PShareFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ___5() {
		DialogHelper dialogHelper = new DialogHelper();
		dialogHelper.showAppInfoDialog(activity);
	}

	@Override
	public void __() {
		activity.setContentView(2130903714);
		Intent intent = activity.getIntent();
		if (intent != null
				&& (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE
						.equals(intent.getAction()))) {
			try {
				activity.getPathFromIntent(intent);
			} catch (ClassCastException e) {
				activity.finish();
				return;
			} catch (Exception e) {
				// Any other exception returns quietly, leaving the activity open with its layout
				// already set.
				return;
			}
		}
	}
}
