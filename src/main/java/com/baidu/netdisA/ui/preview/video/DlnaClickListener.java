/*
 * Starts DLNA casting of the activity's current operation target through its operation presenter,
 * then logs a click event to the statistics log.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class DlnaClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    DlnaClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mVideoOperationPresenter.startDlna(activity.mOperation);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_dlna_click");
    }
}
