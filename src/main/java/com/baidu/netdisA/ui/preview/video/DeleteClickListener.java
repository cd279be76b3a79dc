/*
 * Handles the delete control on the video player: it asks the activity's operation presenter to
 * delete the current operation target, then logs a click event to the statistics log.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class DeleteClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    DeleteClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mVideoOperationPresenter.delete(activity, activity.mOperation, true);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_delete_click");
    }
}
