/*
 * Queries the combined status flags, stores the result as cloud_image_prepare_status, which
 * startPrepare checks before querying again, and reports it with code 1, or code 2 on failure.
 */
package com.baidu.netdisA.cloudimage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class GetUInfoJob extends CloudImageJob {

	public GetUInfoJob(ServiceParams params) {
		super("GetUInfoJob", params);
	}

	@Override
	protected void doWork() {
		final int value = service.queryUInfoStatus(uid, uname);
		// -1 is never stored, so a failed query leaves the previous status in place.
		if (-1 != value) {
			PersonalConfigStore.getInstance().putInt("cloud_image_prepare_status",
					value);
			PersonalConfigStore.getInstance().commit();
		}
		if (receiver != null) {
			if (-1 == value) {
				receiver.send(2,
						Bundle.EMPTY);
			} else {
				final Bundle bundle = new Bundle();
				bundle.putInt("com.baidu.netdisA.RESULT", value);
				receiver.send(1, bundle);
			}
		}

	}

}
