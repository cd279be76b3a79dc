/*
 * Receives ACTION_FILE_PROPERTY broadcasts and copies four file-property extras into the video
 * presenter's fields. It then hands the same values to the presenter's view, so presenter state
 * and display match.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FilePropertyReceiver extends BroadcastReceiver {
    final VideoPlayDelayedPresenter presenter;

    FilePropertyReceiver(VideoPlayDelayedPresenter videoPlayDelayedPresenter) {
        this.presenter = videoPlayDelayedPresenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_FILE_PROPERTY".equals(intent.getAction())) {
            this.presenter.mThumbnailUrl = intent.getStringExtra("KEY_FILE_PROPERTY_TITLE");
            this.presenter.mFileSize = intent.getStringExtra("KEY_FILE_PROPERTY_DLINK");
            this.presenter.mPlayUrl = intent.getStringExtra("KEY_FILE_PROPERTY_PATH");
            // A missing size extra gives 0 and missing string extras give null; both are passed on
            // to setFileProperty as they are.
            this.presenter.mDuration = intent.getLongExtra("KEY_FILE_PROPERTY_SIZE", 0);
            this.presenter.mView.setFileProperty(this.presenter.mThumbnailUrl, this.presenter.mFileSize, this.presenter.mPlayUrl, this.presenter.mDuration);
        }
    }
}
