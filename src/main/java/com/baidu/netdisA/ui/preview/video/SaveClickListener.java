/*
 * Asks the activity's operation presenter to save the current operation target when the save
 * control is tapped.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    SaveClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mVideoOperationPresenter.save(activity, activity.mOperation);
    }
}
