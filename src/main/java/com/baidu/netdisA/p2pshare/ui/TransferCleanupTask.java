/*
 * Background job that, at the lowest thread priority, runs the fragment's transmit helper on one
 * task and then deletes the given file if it still exists.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.Process;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

import java.io.File;

class TransferCleanupTask implements Runnable {

	final BaseTransferListFragment fragment;
	final BaseTransferTask transferItem;
	final String filePath;

	TransferCleanupTask(BaseTransferListFragment fragment,
			BaseTransferTask transferItem, String filePath) {
		super();
		this.fragment = fragment;
		this.transferItem = transferItem;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		fragment.mTransmitHelper.processItem(transferItem);

		File shareFile = new File(filePath);
		// The exists check makes an already missing file a no-op.
		if (shareFile.exists()) {
			shareFile.delete();
		}
	}
}
