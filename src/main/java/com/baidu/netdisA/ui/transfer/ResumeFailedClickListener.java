/*
 * Retry-failed button handler that passes the adapter's failed id list, as it stands at click
 * time, to the resume listener, if one is set.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;

class ResumeFailedClickListener implements View.OnClickListener {
	final PushTransferListAdapter adapter;
	
	ResumeFailedClickListener(final PushTransferListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (null != adapter.mResumeListener) {
			adapter.mResumeListener.onResumeListener(adapter.mFailedTaskIds);
		}
	}
}
