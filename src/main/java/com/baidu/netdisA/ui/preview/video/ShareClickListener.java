/*
 * Starts sharing the current operation target through the operation presenter, then hides the
 * operation panel and logs a share click event.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class ShareClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    ShareClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mVideoOperationPresenter.share(activity, activity.mOperation);
        // The flag is cleared first because showFullScreenMode is given its value.
        activity.mOperatPanelShow = false;
        activity.showFullScreenMode(activity.mOperatPanelShow);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_share_click");
    }
}
