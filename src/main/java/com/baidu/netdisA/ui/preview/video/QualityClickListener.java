/*
 * Starts a download of the current operation target at the quality currently selected in the play
 * panel fragment, through the activity's operation presenter.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

class QualityClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    QualityClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mVideoOperationPresenter.download(activity, activity.mOperation, activity.mPlayPanelFragment
                .getCurrentQuality());
    }
}
