/*
 * Fetches one diff page from the saved cursor, reports it to the receiver and queues another
 * DiffJob while runDiff returns 0, so paging goes on until it returns 1 or -1.
 */
package com.baidu.netdisA.cloudimage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;

public class DiffJob extends CloudImageJob {

	public DiffJob(ServiceParams params) {
		super("DiffJob", params);
	}

	@Override
	protected void doWork() throws RemoteException, IOException {
		String middleCursor = PersonalConfigStore.getInstance().getString(
				"cloud_image_diff_cursor");
		final int result = service.runDiff(context, middleCursor, uid, uname);
		if (receiver != null) {
			if (result == -1) {
				receiver.send(2, Bundle.EMPTY);
				return;
			} else {
				receiver.send(1, Bundle.EMPTY);
			}
		}
		// For example, three pages give 0, 0, 1: the receiver gets code 1 three times and two
		// follow-up jobs are queued.
		if (result == 0) {
			CloudImageService.startDiff(context.getApplicationContext(), receiver);
		}
	}
}
