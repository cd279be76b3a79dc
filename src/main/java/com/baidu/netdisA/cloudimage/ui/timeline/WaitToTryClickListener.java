/*
 * The wait-to-try button logs a statistics event and then asks the cloud image presenter for the
 * data preparation status again.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class WaitToTryClickListener implements android.view.View.OnClickListener {
    final TimelineFragment fragment;

    WaitToTryClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "CLOUD_IMAGE_WAIT_TO_TRY_BTN_CLICK");
        // The presenter is asked with true as the second argument, so this call differs from the
        // status request made elsewhere without it.
        fragment.mCloudImagePresenter.requestDataStatus(fragment.getActivity(), true);
    }
}
