/*
 * On a retry tap, logs a statistics event, then asks the fragment's presenter to request the data
 * status again with the fragment's activity and the flag true.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class RetryClickListener implements View.OnClickListener {
	
	final LocationLoadingFragment fragment;
	
	
	RetryClickListener(LocationLoadingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
				"CLOUD_IMAGE_WAIT_TO_TRY_BTN_CLICK");
		fragment.mCloudImagePresenter
				.requestDataStatus(
						fragment.getActivity(), true);
		
	}
}
