/*
 * Receives the cloud call log count requested by startGetCalllogCount and passes it to the
 * activity through onResult. On code 1 it shows the count and stores it under
 * syn_calllog_cloud_count, so the next visit can show it at once. On code 2 it logs a failure
 * event, and any other code is ignored.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class GetCloudCalllogCountResultReceiver extends WeakRefResultReceiver<CallLogBackupActivity> {
	GetCloudCalllogCountResultReceiver(CallLogBackupActivity target, Handler receiverHandler) {
		super(target, receiverHandler);
	}

	@Override
	protected void onResult(@NonNull CallLogBackupActivity target, int resultCode, Bundle resultData) {
		// 1: success, 2: failure
		switch (resultCode) {
		case 1:
			long count = resultData.getLong("com.baidu.netdisA.RESULT");
			// Writes to the view that initView found; the cached value is replaced only on
			// success.
			target.mCloudCountTextView.setText(String.valueOf(count));
			PersonalConfigStore.getInstance().putLong("syn_calllog_cloud_count", count);
			// Commit saves the new count so startGetCalllogCount can read it as its cached value.
			PersonalConfigStore.getInstance().commit();
			break;
		case 2:
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("pim_get_cloud_calllog_count_fail");
			break;
		default:
		}
	}
}
